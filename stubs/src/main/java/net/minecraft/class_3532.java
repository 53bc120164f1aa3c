// Stand-in for the game's math helper (class_3532): only what the mod calls.
package net.minecraft;

public final class class_3532 {
	private class_3532() {}

	public static double method_15349(double y, double x) { return Math.atan2(y, x); }
	public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
}
