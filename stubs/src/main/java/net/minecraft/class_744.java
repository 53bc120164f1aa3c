// Stand-in for the game's movement input (class_744, as the keyboard input): pressed directions from the key bindings each tick.
package net.minecraft;

public class class_744 {
	public boolean field_3910, field_3909, field_3908, field_3906, field_3904, field_3903; // forward, back, left, right, jumping, sneaking
	public float field_3905, field_3907; // sideways and forward movement
	private final class_315 options;

	public class_744(class_315 options) { this.options = options; }

	/** tick: reads the movement keys; sneaking slows to `slowDownFactor`. */
	public void method_3129(boolean slowDown, float slowDownFactor) {
		field_3910 = options.field_1894.method_1434();
		field_3909 = options.field_1881.method_1434();
		field_3908 = options.field_1913.method_1434();
		field_3906 = options.field_1849.method_1434();
		field_3904 = options.field_1903.method_1434();
		field_3903 = options.field_1832.method_1434();
		field_3907 = field_3910 == field_3909 ? 0 : field_3910 ? 1 : -1;
		field_3905 = field_3908 == field_3906 ? 0 : field_3908 ? 1 : -1;
		if (slowDown) { field_3905 *= slowDownFactor; field_3907 *= slowDownFactor; }
	}
}
