// Stand-in for the game's model transform (class_5603): a part's pivot (pixels) and rotation (radians).
package net.minecraft;

public final class class_5603 {
	public static final class_5603 field_27701 = method_32090(0, 0, 0);
	public final float pivotX, pivotY, pivotZ, pitch, yaw, roll;

	private class_5603(float x, float y, float z, float pitch, float yaw, float roll) {
		pivotX = x; pivotY = y; pivotZ = z; this.pitch = pitch; this.yaw = yaw; this.roll = roll;
	}
	public static class_5603 method_32090(float x, float y, float z) { return new class_5603(x, y, z, 0, 0, 0); }
	public static class_5603 method_32091(float x, float y, float z, float pitch, float yaw, float roll) { return new class_5603(x, y, z, pitch, yaw, roll); }
}
