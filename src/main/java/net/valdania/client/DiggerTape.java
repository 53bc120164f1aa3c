/*
 * Simulates a small dropped tape player on the client. drop() spawns it with a random toss, and
 * tick() runs its falling and bouncing until it rests. input() starts playback when field_1904 is
 * pressed while the player looks at it, and tickPlayback() then types five lines through Subtitles
 * while TapeSound runs. After playback a click sounds, and ECHO_AFTER ticks later a sound plays
 * behind the player. All state is static and shared by the four callbacks wired up in register();
 * heard latches once the tape is played and blocks further drops until the player or world becomes
 * null.
 */
package net.valdania.client;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1074;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.valdania.client.renderer.Cuboids;

@Environment(EnvType.CLIENT)
public final class DiggerTape {
	/**
	 * Keys for the spoken lines, shown one per step in this order.
	 */
	private static final String[] LINES = {
		"unknown.tape.line1",
		"unknown.tape.line2",
		"unknown.tape.line3",
		"unknown.tape.line4",
		"unknown.tape.line5"
	};

	/**
	 * Maximum ray length in blocks from the eye when testing whether the tape is looked at.
	 */
	private static final double REACH = 3.5D;
	/**
	 * Playback tick counts: LEAD_IN before the first line, LINE_GAP added after each line's
	 * typing, TAIL after the last line, and ECHO_AFTER from stop to the echo sound.
	 */
	private static final int LEAD_IN = 34;
	private static final int LINE_GAP = 28;
	private static final int TAIL = 46;
	private static final int ECHO_AFTER = 36;
	/**
	 * Squared before the comparison in tick(), so the tape is removed once the player is more than
	 * 64 blocks away.
	 */
	private static final double FORGET_DIST = 64.0D;
	private static final double GRAVITY = 0.045D;
	private static final class_5819 RANDOM = class_5819.method_43047();

	/**
	 * True while a tape exists; physics, rendering and input all skip when it is false.
	 */
	private static boolean present;

	/**
	 * Set by play() and cleared only when the player or world is null; drop() is ignored while it
	 * is true.
	 */
	private static boolean heard;
	private static double x;
	private static double y;
	private static double z;
	/**
	 * Previous-tick position, blended with the current one in render().
	 */
	private static double xo;
	private static double yo;
	private static double zo;
	private static double vx;
	private static double vy;
	private static double vz;
	private static float yaw;
	private static float tumble;
	private static float tumbleO;
	/**
	 * Degrees added to tumble each tick while falling; halved and reversed on each bounce.
	 */
	private static float spin;
	private static boolean resting;
	private static double floor;
	/**
	 * The drop node supplies the floor height and the horizontal clamp window.
	 */
	private static class_2338 node;
	private static int age;
	private static boolean looking;

	private static boolean playing;
	private static int lineIndex;
	private static int lineWait;
	/**
	 * Ticks left until the echo; -1 or 0 means none is pending.
	 */
	private static int echoIn = -1;

	private DiggerTape() {
	}

	public static void register() {
		ClientTickEvents.START_CLIENT_TICK.register(DiggerTape::input);
		ClientTickEvents.END_CLIENT_TICK.register(DiggerTape::tick);
		WorldRenderEvents.AFTER_ENTITIES.register(DiggerTape::render);
		HudRenderCallback.EVENT.register((graphics, delta) -> renderHint(graphics));
	}

	/**
	 * Places the tape at from with an upward pop of 0.06 and random sideways drift and spin, after
	 * ending any playback silently.
	 */
	public static void drop(class_243 from, class_2338 at) {
		if (heard) {
			return;
		}
		stopPlaying(false);
		present = true;
		node = at;
		floor = at.method_10264();
		x = xo = from.field_1352;
		y = yo = from.field_1351;
		z = zo = from.field_1350;
		vx = RANDOM.method_43059() * 0.035D;
		vy = 0.060D;
		vz = RANDOM.method_43059() * 0.035D;
		yaw = RANDOM.method_43057() * 360.0F;
		tumbleO = 0.0F;
		tumble = 0.0F;
		spin = (RANDOM.method_43056() ? 1.0F : -1.0F) * (18.0F + RANDOM.method_43057() * 14.0F);
		resting = false;
		age = 0;
	}

	public static boolean isPlaying() {
		return playing;
	}

	private static void input(class_310 mc) {
		// Cleared every tick, so the hint disappears as soon as any condition fails.
		looking = false;
		if (!present || !resting || playing || mc.field_1724 == null || mc.field_1687 == null || mc.field_1755 != null || CinematicLock.isScripted()) {
			return;
		}
		looking = lookingAt(mc, mc.field_1724);
		if (!looking) {
			return;
		}
		// Presses are drained only while the tape is looked at, so otherwise they stay queued for
		// the game. Several presses in one tick count as one.
		boolean clicked = false;
		while (mc.field_1690.field_1904.method_1436()) {
			clicked = true;
		}
		if (clicked) {
			play(mc);
		}
	}

	private static void tick(class_310 mc) {
		class_746 player = mc.field_1724;
		// A missing player or world resets everything, including heard, so a new session can drop
		// a tape again.
		if (player == null || mc.field_1687 == null) {
			stopPlaying(false);
			present = false;
			heard = false;
			echoIn = -1;
			return;
		}
		// Leaving the pipes or method_29504 removes the tape but keeps heard.
		if (!PipeAmbience.inPipes() || player.method_29504()) {
			stopPlaying(false);
			present = false;
			echoIn = -1;
			return;
		}
		// While method_1493 is true, physics, playback and the echo countdown stay frozen.
		if (mc.method_1493()) {
			return;
		}

		if (present) {
			age++;
			fall(mc);
			if (player.method_5649(x, y, z) > FORGET_DIST * FORGET_DIST) {
				stopPlaying(false);
				present = false;
			}
		}

		if (playing) {
			tickPlayback(mc);
		}

		// Decrements only while positive and fires once at zero; -1 never counts.
		if (echoIn > 0 && --echoIn == 0) {
			echo(mc, player);
		}
	}

	private static void fall(class_310 mc) {
		// Previous values are copied even at rest, so render() blends equal values and the tape
		// holds still.
		xo = x;
		yo = y;
		zo = z;
		tumbleO = tumble;
		if (resting) {
			return;
		}

		vy -= GRAVITY;
		x += vx;
		y += vy;
		z += vz;
		tumble += spin;

		// Keeps the tape within -1.2 to +2.2 of the node on x and z, a 3.4-block window.
		x = class_3532.method_15350(x, node.method_10263() - 1.2D, node.method_10263() + 2.2D);
		z = class_3532.method_15350(z, node.method_10260() - 1.2D, node.method_10260() + 2.2D);

		if (y > floor) {
			return;
		}
		y = floor;
		// Example: from vy 0.06 the speeds run 0.015, -0.03, -0.075, -0.12, -0.165. A landing at
		// -0.165 bounces back at 0.0495, and the next landing at -0.0405 makes it rest.
		if (vy < -0.14D) {
			mc.field_1687.method_8486(x, y, z, class_3417.field_17742, class_3419.field_15245, 0.7F, 1.5F + RANDOM.method_43057() * 0.2F, false);
			mc.field_1687.method_8486(x, y, z, class_3417.field_14954, class_3419.field_15245, 0.5F, 0.7F, false);
			vy = -vy * 0.3D;
			vx *= 0.5D;
			vz *= 0.5D;
			spin *= -0.5F;
		} else {
			resting = true;
			vz = 0.0D;
			vy = 0.0D;
			vx = 0.0D;
			// Snaps tumble to the nearest multiple of 180 so the tape lies on a face; e.g. 250
			// rounds to 180, which render() draws flipped.
			tumble = tumbleO = Math.round(tumble / 180.0F) * 180.0F;
			mc.field_1687.method_8486(x, y, z, class_3417.field_17743, class_3419.field_15245, 0.4F, 1.6F, false);
		}
	}

	private static boolean lookingAt(class_310 mc, class_746 player) {
		class_243 eye = player.method_33571();
		class_243 end = eye.method_1019(player.method_5720().method_1021(REACH));
		// A box 0.4 wide and 0.12 tall at the tape, passed through method_1014(0.1), is tested
		// against the reach ray.
		class_238 box = new class_238(x - 0.2D, y, z - 0.2D, x + 0.2D, y + 0.12D, z + 0.2D).method_1014(0.1D);
		Optional<class_243> hit = box.method_992(eye, end);
		if (hit.isEmpty()) {
			return false;
		}
		double dist = hit.get().method_1022(eye);
		class_239 blocked = mc.field_1765;
		// The tape counts as seen unless a recorded field_1332 hit lies more than 0.3 nearer. With
		// the tape hit at 2.0 and the block at 1.8 this still gives true, since 1.8 > 1.7.
		return blocked == null || blocked.method_17783() != class_239.class_240.field_1332 || blocked.method_17784().method_1022(eye) > dist - 0.3D;
	}

	private static void play(class_310 mc) {
		playing = true;
		heard = true;
		lineIndex = -1;
		lineWait = LEAD_IN;
		echoIn = -1;
		mc.field_1687.method_8486(x, y, z, class_3417.field_14791, class_3419.field_15245, 0.8F, 0.6F, false);
		mc.field_1687.method_8486(x, y, z, class_3417.field_14962, class_3419.field_15245, 0.35F, 1.4F, false);
		TapeSound.start();
	}

	private static void tickPlayback(class_310 mc) {
		TapeSound.tick();
		// Speech is switched off once the current line finishes typing, while the gap countdown
		// continues.
		if (lineIndex >= 0 && lineIndex < LINES.length && Subtitles.typingLeft() <= 0) {
			TapeSound.setSpeaking(false);
		}
		if (--lineWait > 0) {
			return;
		}
		// Indexes 0 to 4 show lines, 5 waits TAIL, and 6 stops with a click and schedules the
		// echo. A line that types in 40 ticks waits 68 before the next.
		lineIndex++;
		if (lineIndex < LINES.length) {
			Subtitles.tape(class_1074.method_4662(LINES[lineIndex]));
			TapeSound.setSpeaking(true);
			lineWait = Subtitles.typingLeft() + LINE_GAP;
		} else if (lineIndex == LINES.length) {
			lineWait = TAIL;
		} else {
			stopPlaying(true);
			echoIn = ECHO_AFTER;
		}
	}

	private static void stopPlaying(boolean click) {
		// Guarded so repeated resets from tick() stop TapeSound only once per playback.
		if (!playing) {
			return;
		}
		playing = false;
		TapeSound.stop();
		class_310 mc = class_310.method_1551();
		if (click && mc.field_1687 != null) {
			mc.field_1687.method_8486(x, y, z, class_3417.field_14954, class_3419.field_15245, 0.8F, 0.55F, false);
		}
	}

	private static void echo(class_310 mc, class_746 player) {
		if (CinematicLock.isScripted()) {
			return;
		}
		class_243 look = player.method_5720();
		// The horizontal look is normalized, with a 0.001 floor against dividing by zero when
		// looking straight up or down. The sound is then placed 2.5 blocks behind the player.
		double len = Math.max(0.001D, Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350));
		double bx = player.method_23317() - look.field_1352 / len * 2.5D;
		double bz = player.method_23321() - look.field_1350 / len * 2.5D;
		mc.field_1687.method_8486(bx, player.method_23320(), bz, PipeAmbience.PSST, class_3419.field_15251, 0.55F, 0.92F, false);
	}

	private static void render(WorldRenderContext ctx) {
		class_310 mc = class_310.method_1551();
		class_4587 pose = ctx.matrixStack();
		class_4597 buffers = ctx.consumers();
		if (!present || mc.field_1687 == null || pose == null || buffers == null) {
			return;
		}

		class_243 cam = ctx.camera().method_19326();
		// Previous and current tick values are blended by partial so motion is smooth between
		// ticks.
		float partial = ctx.tickCounter().method_60637(false);
		double px = class_3532.method_16436(partial, xo, x);
		double py = class_3532.method_16436(partial, yo, y);
		double pz = class_3532.method_16436(partial, zo, z);

		class_2338 at = class_2338.method_49637(px, py + 0.1D, pz);
		// The first light level is raised to at least 3 before method_23687 combines it with the
		// second.
		int block = Math.max(mc.field_1687.method_8314(class_1944.field_9282, at), 3);
		int light = class_765.method_23687(block, mc.field_1687.method_8314(class_1944.field_9284, at));

		// This push must stay paired with the pop after drawing, or later renderers inherit this
		// transform.
		pose.method_22903();
		pose.method_22904(px - cam.field_1352, py - cam.field_1351, pz - cam.field_1350);
		pose.method_22907(class_7833.field_40716.rotationDegrees(yaw));

		if (resting) {
			// A resting tumble that wraps beyond 90 degrees is drawn upside down. It is lifted
			// 0.075 so the body, 0.07 tall, stays above the floor after the flip.
			if (Math.abs(class_3532.method_15393(tumble)) > 90.0F) {
				pose.method_46416(0.0F, 0.075F, 0.0F);
				pose.method_22907(class_7833.field_40714.rotationDegrees(180.0F));
			}
		} else {
			// While falling, the tumble pivots around a point 0.04 up, near mid-height, with a 0.4
			// share applied about a second axis.
			pose.method_46416(0.0F, 0.040F, 0.0F);
			pose.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_16439(partial, tumbleO, tumble)));
			pose.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_16439(partial, tumbleO, tumble) * 0.4F));
			pose.method_46416(0.0F, -0.040F, 0.0F);
		}

		drawWalkman(pose.method_23760(), Cuboids.buffer(buffers), light, partial);
		pose.method_22909();
	}

	/**
	 * Draws the player as fixed-colour boxes in model units, with a main body 0.26 by 0.07 by
	 * 0.17, all sharing one light value.
	 */
	private static void drawWalkman(class_4587.class_4665 entry, class_4588 out, int light, float partial) {
		Cuboids.box(entry, out, -0.130F, 0.000F, -0.085F, 0.130F, 0.070F, 0.085F, 0x2C2D31, light);
		Cuboids.box(entry, out, -0.130F, 0.030F, 0.085F, 0.130F, 0.042F, 0.089F, 0xD8681E, light);
		Cuboids.box(entry, out, -0.130F, 0.030F, -0.089F, 0.130F, 0.042F, -0.085F, 0xD8681E, light);
		Cuboids.box(entry, out, -0.080F, 0.070F, -0.055F, 0.080F, 0.073F, 0.050F, 0x4A3826, light);
		Cuboids.box(entry, out, -0.050F, 0.073F, -0.030F, -0.026F, 0.077F, -0.006F, 0xD6CFBE, light);
		Cuboids.box(entry, out, 0.026F, 0.073F, -0.030F, 0.050F, 0.077F, -0.006F, 0xD6CFBE, light);
		Cuboids.box(entry, out, -0.070F, 0.073F, 0.012F, 0.070F, 0.0745F, 0.040F, 0xE6DDC4, light);
		Cuboids.box(entry, out, -0.060F, 0.0745F, 0.022F, 0.030F, 0.0755F, 0.026F, 0x3A3A6A, light);

		float[] keys = {-0.100F, -0.060F, -0.020F, 0.020F};
		int[] colors = {0xA8A8A8, 0xA8A8A8, 0xC23A20, 0xA8A8A8};
		for (int i = 0; i < keys.length; i++) {
			Cuboids.box(entry, out, keys[i], 0.042F, -0.097F, keys[i] + 0.03F, 0.062F, -0.085F, colors[i], light);
		}

		// For partial below 1, (int)partial adds nothing, so age alone drives the blink: 12 ticks
		// lit, then 12 dark. It blinks only while resting and unheard, and when lit it uses light
		// 0xF000F0.
		boolean blink = !heard && resting && ((age + (int)partial) / 12) % 2 == 0;
		Cuboids.box(entry, out, 0.085F, 0.070F, -0.075F, 0.105F, 0.075F, -0.060F, blink ? 0xFF2A1A : 0x3A0A08, blink ? 0xF000F0 : light);

		// Each row is x1, y, z1, x2, z2. The box spans their min and max, padded slightly for
		// thickness.
		float[][] wire = {
			{0.130F, 0.030F, 0.040F, 0.190F, 0.040F},
			{0.190F, 0.000F, 0.040F, 0.240F, 0.100F},
			{0.240F, 0.000F, 0.100F, 0.270F, 0.170F}
		};
		for (float[] w : wire) {
			Cuboids.box(entry, out, Math.min(w[0], w[3]), w[1], Math.min(w[2], w[4]) - 0.004F, Math.max(w[0], w[3]) + 0.008F, w[1] + 0.008F, Math.max(w[2], w[4]) + 0.004F, 0x161616, light);
		}

		// Two earpiece blocks joined by a band, at the end of the wire.
		Cuboids.box(entry, out, 0.280F, 0.000F, 0.070F, 0.340F, 0.045F, 0.130F, 0x151515, light);
		Cuboids.box(entry, out, 0.280F, 0.000F, 0.240F, 0.340F, 0.045F, 0.300F, 0x151515, light);
		Cuboids.box(entry, out, 0.290F, 0.045F, 0.080F, 0.330F, 0.050F, 0.120F, 0x3E3E3E, light);
		Cuboids.box(entry, out, 0.290F, 0.045F, 0.250F, 0.330F, 0.050F, 0.290F, 0x3E3E3E, light);
		Cuboids.box(entry, out, 0.300F, 0.000F, 0.130F, 0.320F, 0.018F, 0.240F, 0x555555, light);
	}

	private static void renderHint(class_332 graphics) {
		class_310 mc = class_310.method_1551();
		// Shown only after input() set looking this tick. It is hidden during playback, with a
		// screen open, or while field_1842 is true.
		if (!looking || playing || mc.field_1755 != null || mc.field_1690.field_1842) {
			return;
		}
		// Once heard, the prompt switches to the replay text.
		String text = class_1074.method_4662(heard ? "unknown.tape.play_again" : "unknown.tape.play");
		int w = mc.field_1772.method_1727(text);
		// Centred horizontally, 14 pixels below the screen centre.
		graphics.method_51433(mc.field_1772, text, (graphics.method_51421() - w) / 2, graphics.method_51443() / 2 + 14, 0xE6D7B4, true);
	}
}
