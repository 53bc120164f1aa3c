// Stand-in for the game's block state property (class_2769): a name and its ordered values.
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
	private final String name;
	private final Class<T> type;
	private final List<T> values;

	protected class_2769(String name, Class<T> type, List<T> values) {
		this.name = name;
		this.type = type;
		this.values = List.copyOf(values);
	}

	public String getName() { return name; }
	public Class<T> getType() { return type; }
	public List<T> getValues() { return values; }

	/** The value's name as written in NBT and state strings. */
	public String name(T value) { return value.toString(); }

	/** The value with that name, or null. */
	public T parse(String s) {
		for (T v : values) if (name(v).equals(s)) return v;
		return null;
	}

	@Override public String toString() { return name; }
}
