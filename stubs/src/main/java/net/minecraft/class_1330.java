// Stand-in for the game's look control (class_1330): turns head yaw and pitch toward a point, limited per tick.
package net.minecraft;

public class class_1330 {
	private final class_1308 mob;
	private double x, y, z;
	private float maxYaw, maxPitch;
	private boolean active;

	public class_1330(class_1308 mob) { this.mob = mob; }

	public void method_6230(double x, double y, double z, float maxYawChange, float maxPitchChange) {
		this.x = x; this.y = y; this.z = z;
		this.maxYaw = maxYawChange;
		this.maxPitch = maxPitchChange;
		this.active = true;
	}

	public void method_20248(double x, double y, double z) { method_6230(x, y, z, 10.0F, 40.0F); }

	public void method_6226(class_1297 e, float maxYawChange, float maxPitchChange) {
		method_6230(e.method_23317(), e.method_23320(), e.method_23321(), maxYawChange, maxPitchChange);
	}

	public boolean method_38970() { return active; }

	public void method_6231() {
		// With no new target this tick the head stays put, while the game turns it back toward the
		// body; each target also holds for one tick only.
		if (!active) return;
		active = false;
		double dx = x - mob.method_23317(), dy = y - mob.method_23320(), dz = z - mob.method_23321();
		double h = Math.sqrt(dx * dx + dz * dz);
		float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
		float pitch = (float) -Math.toDegrees(Math.atan2(dy, h));
		float head = step(mob.method_5791(), yaw, maxYaw);
		mob.method_5847(head);
		mob.method_36457(step(mob.method_36455(), pitch, maxPitch));
		// the body follows within 75 degrees of the head
		float diff = wrap(head - mob.method_36454());
		if (Math.abs(diff) > 75) {
			float body = head - Math.signum(diff) * 75;
			mob.method_36456(body);
			mob.method_5636(body);
		}
	}

	private static float wrap(float a) { a %= 360; if (a >= 180) a -= 360; if (a < -180) a += 360; return a; }
	private static float step(float from, float to, float max) { return from + Math.max(-max, Math.min(max, wrap(to - from))); }
}
