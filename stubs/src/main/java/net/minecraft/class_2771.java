// Stand-in for the game's slab type (class_2771): block state property values.
package net.minecraft;

public enum class_2771 {
	field_12679("top"), field_12681("bottom"), field_12682("double");

	private final String id;
	class_2771(String id) { this.id = id; }
	@Override public String toString() { return id; }
}
