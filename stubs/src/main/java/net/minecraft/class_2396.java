// Stand-in for the game's particle type (class_2396): a particle id.
package net.minecraft;

public class class_2396<T extends class_2394> {
	private final class_2960 id;

	protected class_2396(class_2960 id) { this.id = id; }

	public class_2960 id() { return id; }
	@Override public String toString() { return String.valueOf(id); }
}
