// Stand-in for the game's math helper (class_3532): only what the mod calls.
package net.minecraft;

public final class class_3532 {
	private class_3532() {}

	public static double method_15349(double y, double x) { return Math.atan2(y, x); }
	public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
	// client-side helpers (added by C3)
	public static float method_15374(float v) { return (float) Math.sin(v); }
	public static float method_15362(float v) { return (float) Math.cos(v); }
	public static int method_15340(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
	public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
	public static double method_15350(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
	public static int method_15357(double v) { return (int) Math.floor(v); }
	public static int method_15375(float v) { return (int) Math.floor(v); }
	public static int method_15384(double v) { return (int) Math.ceil(v); }
	public static double method_33723(double v) { return v * v; }
	public static float method_22450(float v) { return v - (float) Math.floor(v); }
	public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }
	public static float method_15393(float d) { d %= 360.0F; return d >= 180.0F ? d - 360.0F : d < -180.0F ? d + 360.0F : d; }
	public static double method_15338(double d) { d %= 360.0; return d >= 180.0 ? d - 360.0 : d < -180.0 ? d + 360.0 : d; }
	public static float method_17821(float delta, float start, float end) { return start + delta * method_15393(end - start); }
	/** Steps from toward to by at most step. */
	public static float method_15348(float from, float to, float step) { return from + method_15363(to - from, -Math.abs(step), Math.abs(step)); }
	/** Steps an angle (degrees) toward another the short way round by at most step. */
	public static float method_15388(float from, float to, float step) { return method_15348(from, from + method_15393(to - from), step); }
}
