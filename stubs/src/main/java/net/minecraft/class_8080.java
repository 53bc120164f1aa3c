// Stand-in for the game's limb animator (class_8080): walk-cycle speed and position that renderers read.
package net.minecraft;

public class class_8080 {
	private float prevSpeed, speed, pos;

	/** Moves the speed toward the target by the multiplier and advances the walk cycle. */
	public void method_48568(float target, float multiplier) {
		prevSpeed = speed;
		speed += (Math.min(target, 1.0F) - speed) * multiplier;
		pos += speed;
	}
	public float speed(float tickDelta) { return Math.min(1.0F, prevSpeed + (speed - prevSpeed) * tickDelta); }
	public float pos(float tickDelta) { return pos - speed * (1.0F - tickDelta); }
}
