// Stand-in for the game's bed part (class_2742): block state property values.
package net.minecraft;

public enum class_2742 {
	field_12560("head"), field_12557("foot");

	private final String id;
	class_2742(String id) { this.id = id; }
	@Override public String toString() { return id; }
}
