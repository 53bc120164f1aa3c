// Stand-in for the game's dust particle effect (class_2390): colour and scale.
package net.minecraft;

import org.joml.Vector3f;

public class class_2390 implements class_2394 {
	private final Vector3f color;
	private final float scale;

	/**
	 * Stores scale unclamped; the game clamps it to 0.01–4.0.
	 */
	public class_2390(Vector3f color, float scale) { this.color = color; this.scale = scale; }

	@Override public class_2396<class_2390> method_10295() { return class_2398.field_11212; }
	public Vector3f method_33124() { return color; }
	public float method_33125() { return scale; }
	@Override public String toString() { return "minecraft:dust{" + color.x + "," + color.y + "," + color.z + " x" + scale + "}"; }
}
