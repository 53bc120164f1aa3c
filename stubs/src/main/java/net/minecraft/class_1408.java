// Stand-in for the game's mob navigation (class_1408): walks straight toward a target spot or entity.
package net.minecraft;

public class class_1408 {
	private final class_1308 mob;
	private class_243 target;
	private class_1297 targetEntity;
	private double speed;

	public class_1408(class_1308 mob) { this.mob = mob; }

	public boolean method_6337(double x, double y, double z, double speed) {
		this.target = new class_243(x, y, z);
		this.targetEntity = null;
		this.speed = speed;
		return true;
	}

	public boolean method_6335(class_1297 entity, double speed) {
		this.targetEntity = entity;
		this.target = entity.method_19538();
		this.speed = speed;
		return true;
	}

	public void method_6340() { target = null; targetEntity = null; }
	public boolean method_6357() { return target == null; }
	public class_243 getTarget() { return target; }

	/** Each tick: set the horizontal velocity toward the target at speed x movement speed; stop on arrival. */
	public void method_6360() {
		if (targetEntity != null) {
			if (targetEntity.method_31481()) { method_6340(); return; }
			target = targetEntity.method_19538();
		}
		if (target == null) return;
		double dx = target.field_1352 - mob.method_23317(), dz = target.field_1350 - mob.method_23321();
		double dist = Math.sqrt(dx * dx + dz * dz);
		if (dist < (targetEntity != null ? 2.0 : 0.5)) { method_6340(); return; }
		double step = Math.min(dist, speed * mob.method_26825(class_5134.field_23719));
		class_243 v = mob.method_18798();
		mob.method_18800(dx / dist * step, v.field_1351, dz / dist * step);
		float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
		mob.method_36456(yaw);
		mob.method_5636(yaw);
	}
}
