// Stand-in for the game's status effect (class_1291): an effect kind with its id.
package net.minecraft;

public class class_1291 {
	private final String id;

	public class_1291(String id) { this.id = id; }

	public String method_5567() { return "effect." + id.replace(':', '.'); }
	@Override public String toString() { return id; }
}
