// Stand-in for the game's entity attribute (class_1320): a named attribute with a fallback value and bounds.
package net.minecraft;

public class class_1320 {
	private final String id;
	private final double fallback, min, max;

	public class_1320(String id, double fallback, double min, double max) {
		this.id = id; this.fallback = fallback; this.min = min; this.max = max;
	}

	public double method_6194() { return fallback; }
	public double clamp(double v) { return Math.max(min, Math.min(max, v)); }
	@Override public String toString() { return id; }
}
