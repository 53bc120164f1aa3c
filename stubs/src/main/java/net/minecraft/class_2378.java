// Stand-in for the game's registry (class_2378): a real id <-> value map.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class class_2378<T> implements Iterable<T> {
	private final class_5321<? extends class_2378<T>> key;
	private final Map<class_2960, T> byId = new LinkedHashMap<>();
	private final Map<T, class_2960> toId = new IdentityHashMap<>();

	// host-only
	public class_2378(class_5321<? extends class_2378<T>> key) { this.key = key; }

	public static <T> T method_10230(class_2378<? super T> registry, class_2960 id, T value) {
		registry.add(id, value);
		return value;
	}
	public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
		registry.add(key.method_29177(), value);
		return value;
	}

	/**
	 * Nothing freezes this registry, so adding works at any time; the game's registries throw once
	 * frozen.
	 */
	private void add(class_2960 id, T value) {
		if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.method_29177());
		if (toId.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.method_29177());
		byId.put(id, value);
		toId.put(value, id);
	}

	public class_2960 method_10221(T value) { return toId.get(value); }
	// the entry for a key; its value is looked up when read
	public class_6880<T> method_40290(class_5321<T> k) { return new class_6880<>(k, () -> byId.get(k.method_29177())); }

	@Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
