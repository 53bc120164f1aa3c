// Stand-in for the game's hunger manager (class_1702): food level, saturation, exhaustion.
package net.minecraft;

public class class_1702 {
	private int foodLevel = 20;
	private float saturation = 5.0F, exhaustion;

	public int method_7586() { return foodLevel; }
	public void method_7580(int level) { foodLevel = level; }
	public float method_7589() { return saturation; }
	public void method_7581(float s) { saturation = s; }
	public float exhaustion() { return exhaustion; }
	/** Exhaustion above 4 costs saturation, then food. */
	public void method_7583(float amount) {
		exhaustion = Math.min(exhaustion + amount, 40.0F);
		while (exhaustion > 4.0F) {
			exhaustion -= 4.0F;
			if (saturation > 0) saturation = Math.max(saturation - 1, 0); else foodLevel = Math.max(foodLevel - 1, 0);
		}
	}
}
