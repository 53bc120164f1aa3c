// Stand-in for the game's renderer (class_757): camera, field of view, view bob, and the host's frame (world, hand, HUD, screen).
package net.minecraft;

import org.joml.Matrix4f;

public class class_757 {
	private final class_310 client;
	private final class_4184 camera = new class_4184();
	/** Host-only: the world renderer, the fov setting (degrees), and what the last frame used. */
	public final class_761 worldRenderer;
	public double fovSetting = 70;
	public double lastFov;
	public final Matrix4f lastProjection = new Matrix4f(), lastView = new Matrix4f();
	public class_4597.class_4598 lastConsumers = new class_4597.class_4598();
	public int blurs;
	// View bob: distance walked and stride, followed once per tick from the player's movement.
	private float walked, prevWalked, stride, prevStride;
	private int bobAge = -1;

	public class_757(class_310 client) { this.client = client; this.worldRenderer = new class_761(client); }

	public class_4184 method_19418() { return camera; }

	/** Field of view in degrees: the setting, or the plain 70 when not changing fov. */
	public double method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
		return changingFov ? fovSetting : 70.0;
	}

	/** tiltViewWhenHurt: for a while after a hit the view rolls aside and back (up to 14 degrees). */
	public void method_3198(class_4587 matrices, float tickDelta) {
		class_1657 p = client.field_1724;
		float f = p == null ? 0 : (p.field_6235 - tickDelta) / 10.0F;
		if (f > 0) matrices.method_22907(class_7833.field_40718.rotationDegrees(-(float) Math.sin(f * f * f * f * Math.PI) * 14.0F));
	}

	/** bobView: view bob from the player's walking: sway sideways, bounce, roll and pitch. */
	public void method_3186(class_4587 matrices, float tickDelta) {
		class_1657 p = client.field_1724;
		if (p == null) return;
		followWalk(p);
		float g = -(walked + (walked - prevWalked) * tickDelta);
		float h = prevStride + (stride - prevStride) * tickDelta;
		matrices.method_46416((float) Math.sin(g * Math.PI) * h * 0.5F, -Math.abs((float) Math.cos(g * Math.PI) * h), 0);
		matrices.method_22907(class_7833.field_40718.rotationDegrees((float) Math.sin(g * Math.PI) * h * 3));
		matrices.method_22907(class_7833.field_40714.rotationDegrees(Math.abs((float) Math.cos(g * Math.PI - 0.2F) * h) * 5));
	}

	private void followWalk(class_1657 p) {
		if (p.field_6012 == bobAge) return;
		bobAge = p.field_6012;
		double dx = p.method_23317() - p.field_6038, dz = p.method_23321() - p.field_5989;
		float speed = (float) Math.sqrt(dx * dx + dz * dz);
		prevWalked = walked;
		prevStride = stride;
		walked += speed * 0.6F;
		stride += ((p.method_24828() ? Math.min(0.1F, speed) : 0) - stride) * 0.4F;
	}

	public void method_57796(float tickDelta) { blurs++; }

	/** Host-only: one frame: mouse, camera, fov, bob, world (fog, entities, events), hand, HUD, screen; the text drawn is kept in class_332.lastFrame(). */
	public void renderFrame(float tickDelta) {
		class_310 mc = client;
		mc.tickCounter.tickDelta = tickDelta;
		class_332.beginFrame();
		mc.field_1729.method_1606();
		class_332 ctx = new class_332();
		if (mc.field_1687 != null && mc.field_1724 != null) {
			camera.method_19321(mc.field_1687, mc.field_1724, mc.field_1690.thirdPerson, false, tickDelta);
			lastFov = method_3196(camera, tickDelta, true);
			class_4587 view = new class_4587();
			method_3198(view, tickDelta);
			method_3186(view, tickDelta);
			lastView.set(view.method_23760().method_23761());
			lastProjection.setPerspective((float) Math.toRadians(lastFov), ctx.method_51421() / (float) ctx.method_51443(), 0.05F, mc.field_1690.viewDistance * 64F)
					.mul(view.method_23760().method_23761());
			class_4597.class_4598 consumers = lastConsumers = new class_4597.class_4598();
			worldRenderer.render(this, camera, mc.tickCounter, consumers);
			if (!camera.method_19333()) {
				class_4587 hand = new class_4587();
				method_3198(hand, tickDelta);
				method_3186(hand, tickDelta);
				mc.heldItemRenderer().method_22976(tickDelta, hand, consumers, mc.field_1724, mc.method_1561().method_23839(mc.field_1724, tickDelta));
				consumers.method_22993();
			}
			mc.field_1705.method_1753(ctx, mc.tickCounter);
		}
		if (mc.field_1755 != null) mc.field_1755.renderFrame(ctx, mc.field_1729.scaledX(), mc.field_1729.scaledY(), tickDelta);
		class_332.endFrame();
	}
}
