// Stand-in for the game's data tracker (class_2945): per-entity values by tracked-data key, with dirty marks.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class class_2945 {
	private static final Map<Class<?>, Integer> COUNTS = new HashMap<>();
	private final class_1297 entity;
	private final Map<Integer, Object> values;
	private final Set<Integer> dirty = new HashSet<>();

	private class_2945(class_1297 entity, Map<Integer, Object> values) { this.entity = entity; this.values = values; }

	/** Ids continue after the superclasses' ids, as in the game. */
	public static synchronized <T> class_2940<T> method_12791(Class<? extends class_1297> owner, class_2941<T> type) {
		int id = COUNTS.computeIfAbsent(owner, c -> {
			for (Class<?> s = c.getSuperclass(); s != null; s = s.getSuperclass()) if (COUNTS.containsKey(s)) return COUNTS.get(s);
			return 0;
		});
		// No upper bound here; the game throws once an id passes 254.
		COUNTS.put(owner, id + 1);
		return new class_2940<>(id, type);
	}

	@SuppressWarnings("unchecked")
	public <T> T method_12789(class_2940<T> key) {
		if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown tracked data " + key.id() + " for " + entity);
		return (T) values.get(key.id());
	}

	/**
	 * Unlike the game, this does not notify the entity of the change (onTrackedDataSet); only the
	 * dirty mark is kept.
	 */
	public <T> void method_12778(class_2940<T> key, T value) {
		method_12789(key);
		if (!Objects.equals(values.put(key.id(), value), value)) dirty.add(key.id());
	}

	public boolean method_12786() { return !dirty.isEmpty(); }

	public static class class_9222 {
		private final class_1297 entity;
		private final Map<Integer, Object> values = new HashMap<>();

		public class_9222(class_1297 entity) { this.entity = entity; }

		public <T> class_9222 method_56912(class_2940<T> key, T value) {
			if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id());
			values.put(key.id(), value);
			return this;
		}

		public class_2945 method_56911() { return new class_2945(entity, values); }
	}
}
