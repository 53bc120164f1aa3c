/*
 * Runs a short client-side jump scare: a figure crouches ahead of the player and lunges into the
 * camera, followed by a white flash and a strobe. start records a camera frame and starting point
 * and sets tick to 0. The client tick handler then advances tick and rerolls the shake offsets
 * until END. The world render hook draws the figure while tick is below LAND, and the HUD hook
 * draws the flash and strobe from LAND onward. All state is static, so only one lunge runs at a
 * time and a new start restarts it; disconnecting sets tick back to -1.
 */
package net.valdania.client;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.valdania.entity.UnknownEntity;

@Environment(EnvType.CLIENT)
public final class CameraLunge {
	/**
	 * The timeline is counted in client ticks: the crouch covers ticks 0–5, the lunge 6–14, the
	 * flash and strobe 15–18, and the run stops at 19.
	 */
	private static final int CROUCH = 6;
	private static final int LAND = 15;
	private static final int END = 19;
	private static final double LAND_DIST = 0.55;

	/**
	 * -1 means idle; isRunning, hides and both shake getters all test tick >= 0.
	 */
	private static int tick = -1;
	private static class_243 eye = class_243.field_1353;
	private static class_243 look = new class_243(0, 0, -1);
	private static class_243 up = new class_243(0, 1, 0);
	private static float yaw;

	private static class_243 from = class_243.field_1353;

	private static final Random RANDOM = new Random();
	private static float shakeYaw;
	private static float shakePitch;
	/**
	 * The seed must be nonzero, because this xorshift turns a zero state into zero forever.
	 */
	private static int noise = 0x5BD1E995;

	private CameraLunge() {}

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(CameraLunge::tick);
		WorldRenderEvents.AFTER_ENTITIES.register(CameraLunge::renderWorld);
		HudRenderCallback.EVENT.register((drawContext, tickCounter) -> drawHud(drawContext, tickCounter.method_60637(true)));
		// Resets on the client thread so an interrupted lunge doesn't carry over into the next
		// world.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(() -> tick = -1));
	}

	public static boolean isRunning() {
		return tick >= 0;
	}

	public static boolean hides(UnknownEntity entity) {
		return tick >= 0 && entity.isDoorwayHaunt();
	}

	public static float shakeYaw() {
		return tick >= 0 ? shakeYaw : 0;
	}

	public static float shakePitch() {
		return tick >= 0 ? shakePitch : 0;
	}

	public static void start(UnknownEntity haunt, class_243 eye, float yaw, float pitch) {
		CameraLunge.eye = eye;
		CameraLunge.yaw = yaw;
		// Builds a camera frame from yaw and pitch in degrees: look is the view direction, right
		// is look crossed with world up, and up is right crossed with look.
		float y = yaw * 0.017453292f;
		float p = pitch * 0.017453292f;
		look = new class_243(
				-class_3532.method_15374(y) * class_3532.method_15362(p),
				-class_3532.method_15374(p),
				class_3532.method_15362(y) * class_3532.method_15362(p));
		class_243 right = look.method_1036(new class_243(0, 1, 0)).method_1029();
		up = right.method_1036(look).method_1029();
		class_243 flat = new class_243(look.field_1352, 0, look.field_1350).method_1029();

		// Without an entity, the figure starts 4.7 blocks ahead along the horizontal look
		// direction and 1.62 below the eye.
		class_243 feet = haunt != null ? haunt.method_19538()
				: eye.method_1019(flat.method_1021(4.7)).method_1031(0, -1.62, 0);
		from = feet.method_1031(0, HunterCopy.NECK_HEIGHT, 0);
		if (haunt != null)
			haunt.method_5648(true);
		shakeYaw = 0;
		shakePitch = 0;
		tick = 0;
		ScreamerSound.playCameraJump();
	}

	private static void tick(class_310 mc) {
		if (tick < 0)
			return;
		// Ends the run when the player is gone or the timeline reaches END, so tick never passes
		// 19.
		if (mc.field_1724 == null || tick >= END) {
			tick = -1;
			return;
		}
		float amount;
		// Shake is 0.15 while crouching. It then rises linearly to about 1.62 at tick 14 (0.2 +
		// 1.6·8/9), jumps to 5.0 at impact, and decays to about 1.5 at tick 18 (5·e^-1.2).
		if (tick < CROUCH)
			amount = 0.15f;
		else if (tick < LAND)
			amount = 0.2f + 1.6f * (tick - CROUCH) / (float) (LAND - CROUCH);
		else
			amount = 5.0f * (float) Math.exp(-(tick - LAND) / 2.5);
		// Each offset is drawn uniformly from roughly -amount to +amount and changes every tick.
		shakeYaw = (RANDOM.nextFloat() - 0.5f) * 2f * amount;
		shakePitch = (RANDOM.nextFloat() - 0.5f) * 2f * amount;
		tick++;
	}

	private static void renderWorld(WorldRenderContext ctx) {
		class_310 mc = class_310.method_1551();
		class_4587 pose = ctx.matrixStack();
		class_4597 buffers = ctx.consumers();
		if (tick < 0 || tick >= LAND || mc.field_1687 == null || pose == null || buffers == null)
			return;

		// Adding the partial tick smooths motion between ticks; the check below stops drawing if
		// interpolation reaches LAND.
		float t = tick + ctx.tickCounter().method_60637(false);
		if (t >= LAND)
			return;

		var model = HunterCopy.pose();
		// c eases from 0 to 1 across the crouch and stays at 1 afterwards, so the neck sinks by at
		// most 0.22.
		float c = HunterCopy.smooth(Math.min(t, CROUCH) / CROUCH);
		class_243 low = from.method_1031(0, -0.22 * c, 0);
		class_243 neck;
		float lean;
		if (t < CROUCH) {
			neck = low;
			lean = 0.15f + 0.35f * c;
			model.field_3398.field_3654 = -lean - 0.25f * c;
			HunterCopy.jaw().field_3654 = 0.15f + 0.15f * c;
			model.field_3401.field_3654 = 0.7f * c;
			model.field_27433.field_3654 = 0.7f * c;
			model.field_3401.field_3674 = 0.15f * c;
			model.field_27433.field_3674 = -0.15f * c;
			model.field_3392.field_3654 = -0.6f * c;
			model.field_3397.field_3654 = 0.6f * c;
			model.field_3398.field_3674 = class_3532.method_15374(t * 1.3f) * 0.08f;
		} else {
			// r runs from 0 to 1 across the lunge. Easing with e = r² makes the figure start
			// slowly and speed into the camera, and the sine adds an arc that peaks 0.7 higher at
			// r = 0.5.
			float r = (t - CROUCH) / (float) (LAND - CROUCH);
			float e = r * r;
			// The lunge ends LAND_DIST ahead of the eye, shifted down along the camera's up vector
			// by HunterCopy.FACE_UP.
			class_243 land = eye.method_1019(look.method_1021(LAND_DIST))
					.method_1020(up.method_1021(HunterCopy.FACE_UP));
			neck = low.method_35590(land, e).method_1031(0, 0.7 * class_3532.method_15374(r * 3.1415927f), 0);
			lean = class_3532.method_16439(r, 0.5f, 0.35f) + 0.4f * class_3532.method_15374(r * 3.1415927f);
			model.field_3398.field_3654 = -lean - 0.15f;
			HunterCopy.jaw().field_3654 = 0.3f + 0.85f * r;
			model.field_3401.field_3654 = class_3532.method_16439(r, 0.7f, -2.9f);
			model.field_27433.field_3654 = class_3532.method_16439(r, 0.7f, -2.9f);
			model.field_3401.field_3674 = class_3532.method_16439(r, 0.15f, 0.9f);
			model.field_27433.field_3674 = -class_3532.method_16439(r, 0.15f, 0.9f);
			model.field_3392.field_3654 = class_3532.method_16439(r, -0.6f, 0.9f);
			model.field_3397.field_3654 = class_3532.method_16439(r, 0.6f, 0.5f);
		}
		// Adding 180 to the player's yaw turns the figure around to face the camera.
		HunterCopy.draw(pose, buffers, ctx.camera().method_19326(),
				neck, yaw + 180f, lean, t);
	}

	/** Full-screen strobe over the impact, white flash and hard-cut grain. */
	private static void drawHud(class_332 drawContext, float partial) {
		class_310 mc = class_310.method_1551();
		// Skipped while a screen is open.
		if (tick < 0 || mc.field_1724 == null || mc.field_1755 != null)
			return;
		float t = tick + partial;
		if (t < LAND)
			return;
		int w = mc.method_22683().method_4486();
		int h = mc.method_22683().method_4502();
		float a = t - LAND;
		// k falls from 1 at LAND toward 0 at END. The band alpha is floored at 0.3, so it runs
		// from 208 down to no less than 62.
		float k = 1f - a / (float) (END - LAND);

		// The near-opaque white flash covers only the first 1.5 ticks after impact.
		if (a < 1.5f)
			drawContext.method_25294(0, 0, w, h, 0xF0FFFFFF);

		// Fourteen full-width bands in white, dark red or black, each shifted sideways by up to
		// w/6 in either direction, with fresh positions every frame.
		for (int i = 0; i < 14; i++) {
			int y = next(h);
			int bh = 2 + next(h / 10 + 1);
			int x = next(w / 3 + 1) - w / 6;
			int c = switch (next(3)) {
				case 0 -> 0xFFFFFF;
				case 1 -> 0x400000;
				default -> 0x000000;
			};
			int alpha = (int) (Math.max(0.3f, k) * 208);
			drawContext.method_25294(x, y, x + w, Math.min(h, y + bh), (alpha << 24) | c);
		}

		for (int i = 0; i < 80; i++) {
			int x = next(w);
			int y = next(h);
			// The grain uses gray as alpha on white, ranging from 0x60 to 0xBF.
			int gray = 0x60 + (next() & 0x5F);
			drawContext.method_25294(x, y, x + 2, y + 1, (gray << 24) | 0xFFFFFF);
		}
	}

	/** xorshift32 for the strobe grain */
	private static int next() {
		noise ^= noise << 13;
		noise ^= noise >>> 17;
		noise ^= noise << 5;
		return noise;
	}

	private static int next(int bound) {
		// Masking the sign bit keeps the remainder non-negative, and Math.max avoids division by
		// zero when the bound is 0.
		return (next() & 0x7FFFFFFF) % Math.max(1, bound);
	}
}
