// Stand-in for the game's game rules (class_1928): named boolean/int values, one set per server.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class class_1928 {
	public static final class_4313<class_4310> field_19396 = new class_4313<>("doDaylightCycle", true);
	public static final class_4313<class_4310> DO_MOB_SPAWNING = new class_4313<>("doMobSpawning", true);

	private static final Map<Object, class_1928> PER_SERVER = new WeakHashMap<>();
	private final Map<String, Object> values = new LinkedHashMap<>();

	/** host-only: the rules of one server (created on first use). */
	public static synchronized class_1928 of(Object server) { return PER_SERVER.computeIfAbsent(server, s -> new class_1928()); }

	public boolean method_8355(class_4313<class_4310> key) { return (Boolean) values.getOrDefault(key.name, key.defaultValue); }
	/** host-only */
	public void set(class_4313<?> key, Object value) { values.put(key.name, value); }

	// Stand-in for the game's rule key (class_1928.class_4313).
	public static final class class_4313<T> {
		private final String name;
		private final Object defaultValue;
		class_4313(String name, Object defaultValue) { this.name = name; this.defaultValue = defaultValue; }
		public String method_20771() { return name; }
		@Override public String toString() { return name; }
	}

	// Stand-in for the game's boolean rule type (class_1928.class_4310).
	public static final class class_4310 {}
}
