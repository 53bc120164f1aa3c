/*
 * Plays a breathing sound on the client, fixed at a world position, and fades it out on its own.
 * Instances are created only through behind or timed, which queue them with the sound manager.
 * Each tick the sound ages and starts fading once its life runs out. A behind sound also fades
 * when the player moves more than one block horizontally from where they stood at creation, or
 * turns toward the sound. Fading multiplies the volume by 0.55 each tick and ends the sound below
 * 0.02; fadeOut starts the same fade from outside.
 */
package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public final class BreathSound extends class_1101 {
	private static final double STEP_AWAY = 1.0;
	/**
	 * Cosine threshold used by faces: 0.5 means the player looks within about 60 degrees of the
	 * direction to the sound.
	 */
	private static final double FACING = 0.50;

	private final class_243 standing;
	private final boolean watchPlayer;
	private final int life;
	private int age;
	private boolean fading;

	private BreathSound(class_243 at, float volume, float pitch, int life, boolean watchPlayer) {
		super(PipeAmbience.BREATHING, class_3419.field_15251, class_1113.method_43221());
		this.field_5439 = at.field_1352;
		this.field_5450 = at.field_1351;
		this.field_5449 = at.field_1350;
		this.field_5442 = volume;
		this.field_5441 = pitch;
		this.field_5446 = false;
		this.field_5451 = 0;
		this.field_18936 = false;
		this.field_5440 = class_1113.class_1114.field_5476;
		this.life = life;
		this.watchPlayer = watchPlayer;
		class_746 player = class_310.method_1551().field_1724;
		// Reference point for steppedAway; without a player it falls back to the sound's own
		// position, so the check starts from there.
		this.standing = player != null ? player.method_19538() : at;
	}

	/** Continuous breath. Ends when the player steps away, turns toward it, or life runs out. */
	public static BreathSound behind(class_243 at, float volume, float pitch, int life) {
		return play(new BreathSound(at, volume, pitch, life, true));
	}

	/** Same receding sound, but timed instead of condition-ended. */
	public static BreathSound timed(class_243 at, float volume, float pitch, int life) {
		return play(new BreathSound(at, volume, pitch, life, false));
	}

	private static BreathSound play(BreathSound sound) {
		class_310.method_1551().method_1483().method_4873(sound);
		return sound;
	}

	public void fadeOut() {
		fading = true;
	}

	@Override
	public void method_16896() {
		class_746 player = class_310.method_1551().field_1724;
		if (player == null) {
			this.method_24876();
			return;
		}

		age++;
		// Only checked while not yet fading, so a started fade can't be cancelled by the player
		// turning back.
		if (!fading && (age >= life
				|| (watchPlayer && (steppedAway(player) || faces(player))))) {
			fading = true;
		}
		if (fading) {
			// Starting from volume 1.0, the volume is 0.0277 after six ticks and 0.0152 after
			// seven, so the sound ends on the seventh fading tick.
			field_5442 *= 0.55f;
			if (field_5442 < 0.02f)
				this.method_24876();
		}
	}

	private boolean steppedAway(class_746 player) {
		double dx = player.method_23317() - standing.field_1352;
		double dz = player.method_23321() - standing.field_1350;
		// Compares squared horizontal distances, so no square root is needed and vertical movement
		// is ignored.
		return dx * dx + dz * dz > STEP_AWAY * STEP_AWAY;
	}

	private boolean faces(class_746 player) {
		double tx = field_5439 - player.method_23317();
		double tz = field_5449 - player.method_23321();
		double tl = Math.sqrt(tx * tx + tz * tz);
		if (tl < 0.001)
			return false;
		// Converts yaw from degrees to radians. (-sin, cos) is the horizontal look direction, and
		// dividing the dot product by tl gives the cosine of the angle to the sound.
		float r = player.method_36454() * 0.017453292f;
		double llx = -class_3532.method_15374(r);
		double llz = class_3532.method_15362(r);
		return (llx * tx + llz * tz) / tl > FACING;
	}
}
