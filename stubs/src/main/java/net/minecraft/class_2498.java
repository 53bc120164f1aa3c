// Stand-in for the game's block sound group (class_2498): volume, pitch and its five sounds.
package net.minecraft;

public class class_2498 {
	public static final class_2498 STONE = vanilla("stone");
	public static final class_2498 field_11533 = vanilla("metal");
	public static final class_2498 field_11545 = vanilla("slime_block");
	public static final class_2498 field_11537 = vanilla("wool");
	public static final class_2498 field_11529 = vanilla("gravel");
	public static final class_2498 field_27204 = vanilla("amethyst_cluster");

	public final float volume, pitch;
	private final class_3414 breakSound, stepSound, placeSound, hitSound, fallSound;

	public class_2498(float volume, float pitch, class_3414 breakSound, class_3414 stepSound, class_3414 placeSound, class_3414 hitSound, class_3414 fallSound) {
		this.volume = volume; this.pitch = pitch;
		this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
	}

	/**
	 * Gives every group volume and pitch 1; the game's metal group has pitch 1.5.
	 */
	private static class_2498 vanilla(String name) {
		return new class_2498(1f, 1f, sound(name, "break"), sound(name, "step"), sound(name, "place"), sound(name, "hit"), sound(name, "fall"));
	}

	private static class_3414 sound(String name, String what) {
		return class_3414.method_47908(class_2960.method_60656("block." + name + "." + what));
	}

	public class_3414 method_10595() { return breakSound; }
	public class_3414 method_10594() { return stepSound; }
	public class_3414 method_10598() { return placeSound; }
	public class_3414 method_10596() { return hitSound; }
	public class_3414 method_10593() { return fallSound; }
	public float method_10597() { return volume; }
	public float method_10599() { return pitch; }
}
