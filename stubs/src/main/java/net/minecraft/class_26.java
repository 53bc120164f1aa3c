// Stand-in for the game's persistent state manager (class_26): states by id in memory, saved to and loaded from NBT.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
	private final Map<String, class_18> loaded = new LinkedHashMap<>();
	private final Map<String, class_2487> saved = new HashMap<>();
	private final class_7225.class_7874 registries;

	/** host-only */
	public class_26(class_7225.class_7874 registries) { this.registries = registries; }

	@SuppressWarnings("unchecked")
	public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
		class_18 s = loaded.get(id);
		if (s == null) {
			class_2487 file = saved.get(id);
			s = file != null ? type.deserializer().apply(file.method_10562("data"), registries) : type.constructor().get();
			loaded.put(id, s);
		}
		return (T) s;
	}

	@SuppressWarnings("unchecked")
	public <T extends class_18> T method_20786(class_18.class_8645<T> type, String id) {
		class_18 s = loaded.get(id);
		if (s == null && saved.containsKey(id)) return method_17924(type, id);
		return (T) s;
	}

	public void method_123(String id, class_18 state) { loaded.put(id, state); }

	/** Writes every dirty state to its NBT file (here: kept in memory) and clears its dirty flag. */
	public void method_125() {
		for (Map.Entry<String, class_18> e : loaded.entrySet()) {
			if (!e.getValue().method_79()) continue;
			saved.put(e.getKey(), e.getValue().method_32376(registries));
			e.getValue().method_78(false);
		}
	}

	/** host-only: all saved files as one compound (id -> file). */
	public class_2487 saveAll() {
		method_125();
		class_2487 all = new class_2487();
		saved.forEach(all::method_10566);
		return all;
	}

	/** host-only: replaces the saved files and forgets loaded states, as after a restart. */
	public void loadAll(class_2487 all) {
		saved.clear();
		loaded.clear();
		for (String id : all.method_10541()) saved.put(id, all.method_10562(id));
	}
}
