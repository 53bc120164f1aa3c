// Stand-in for the game's tag key (class_6862): a named tag with its members kept here by the host.
package net.minecraft;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_6862<T> {
	private static final Map<String, class_6862<?>> INTERNED = new ConcurrentHashMap<>();
	private final class_5321<? extends class_2378<T>> registry;
	private final class_2960 id;
	private final Set<T> members = new HashSet<>();

	private class_6862(class_5321<? extends class_2378<T>> registry, class_2960 id) { this.registry = registry; this.id = id; }

	@SuppressWarnings("unchecked")
	public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
		// Keys are interned strongly here, so they are never released; the game's interner holds
		// them weakly.
		return (class_6862<T>) INTERNED.computeIfAbsent(registry.method_29177() + "#" + id, k -> new class_6862<>(registry, id));
	}

	// host-only
	@SafeVarargs
	public final class_6862<T> add(T... values) { members.addAll(java.util.List.of(values)); return this; }
	public boolean contains(T value) { return members.contains(value); }

	@Override public String toString() { return "TagKey[" + registry.method_29177() + " / " + id + "]"; }
}
