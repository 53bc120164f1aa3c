// Stand-in for the game's wall mount location (class_2738): block state property values.
package net.minecraft;

public enum class_2738 {
	field_12475("floor"), field_12471("wall"), field_12473("ceiling");

	private final String id;
	class_2738(String id) { this.id = id; }
	@Override public String toString() { return id; }
}
