// Stand-in for the game's chat formatting (class_124): only the colours the mod uses.
package net.minecraft;

public enum class_124 {
	field_1065("GOLD", 0xFFAA00), field_1080("GRAY", 0xAAAAAA), field_1063("DARK_GRAY", 0x555555),
	field_1060("GREEN", 0x55FF55), field_1061("RED", 0xFF5555);

	private final String name;
	private final int color;

	class_124(String name, int color) { this.name = name; this.color = color; }

	public Integer method_532() { return color; }
	@Override public String toString() { return name; }
}
