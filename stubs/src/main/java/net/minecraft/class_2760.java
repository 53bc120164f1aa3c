// Stand-in for the game's block half (class_2760): block state property values.
package net.minecraft;

public enum class_2760 {
	field_12619("top"), field_12617("bottom");

	private final String id;
	class_2760(String id) { this.id = id; }
	@Override public String toString() { return id; }
}
