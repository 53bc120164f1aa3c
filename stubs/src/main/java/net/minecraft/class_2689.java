// Stand-in for the game's state manager (class_2689): every combination of a block's property values, built once.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2689<O, S> {
	/** host-only: makes one state of the owner from its values. */
	public interface Factory<O, S> { S create(O owner, Map<class_2769<?>, Comparable<?>> values, class_2689<O, S> manager); }

	private final O owner;
	private final List<class_2769<?>> properties;
	private final Map<Map<class_2769<?>, Comparable<?>>, S> byValues = new HashMap<>();
	private final List<S> states = new ArrayList<>();

	private class_2689(O owner, List<class_2769<?>> properties, Factory<O, S> factory) {
		this.owner = owner;
		this.properties = List.copyOf(properties);
		List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
		combos.add(new LinkedHashMap<>());
		// Combines properties in the order they were added; the game sorts them by name first, so
		// the state order and the default (index 0) can differ.
		for (class_2769<?> p : this.properties) {
			List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<class_2769<?>, Comparable<?>> c : combos)
				for (Comparable<?> v : p.getValues()) {
					Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(c);
					m.put(p, v);
					next.add(m);
				}
			combos = next;
		}
		for (Map<class_2769<?>, Comparable<?>> c : combos) {
			Map<class_2769<?>, Comparable<?>> values = Collections.unmodifiableMap(c);
			S s = factory.create(owner, values, this);
			byValues.put(values, s);
			states.add(s);
		}
	}

	public S method_11664() { return states.get(0); }
	public O getOwner() { return owner; }
	public List<S> getStates() { return Collections.unmodifiableList(states); }
	public List<class_2769<?>> getProperties() { return properties; }

	/** host-only: the state with exactly these values, or null. */
	public S lookup(Map<class_2769<?>, Comparable<?>> values) { return byValues.get(values); }

	public static class class_2690<O, S> {
		private final O owner;
		private final List<class_2769<?>> properties = new ArrayList<>();

		public class_2690(O owner) { this.owner = owner; }

		/**
		 * Checks only for duplicate names; the game also rejects invalid names and properties with
		 * fewer than two values.
		 */
		public class_2690<O, S> method_11667(class_2769<?>... props) {
			for (class_2769<?> p : props) {
				for (class_2769<?> q : properties)
					if (q.getName().equals(p.getName())) throw new IllegalArgumentException(owner + " has duplicate property " + p.getName());
				properties.add(p);
			}
			return this;
		}

		/** host-only */
		public class_2689<O, S> build(Factory<O, S> factory) { return new class_2689<>(owner, properties, factory); }
	}
}
