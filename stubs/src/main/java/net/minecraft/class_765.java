// Stand-in for the game's lightmap (class_765): packing and unpacking block/sky light.
package net.minecraft;

public final class class_765 {
	public static final int field_32767 = method_23687(15, 15);
	public static int method_23687(int block, int sky) { return block << 4 | sky << 20; }
	public static int method_24186(int packed) { return (packed & 0xFFFF) >> 4; }
	public static int method_24187(int packed) { return packed >> 20 & 0xFFFF; }
}
