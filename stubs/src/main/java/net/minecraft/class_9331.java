// Stand-in for the game's data component type (class_9331): a named key for an item stack's component map.
package net.minecraft;

public final class class_9331<T> {
	private final String name;

	// host-only
	public class_9331(String name) { this.name = name; }

	@Override public String toString() { return "minecraft:" + name; }
}
