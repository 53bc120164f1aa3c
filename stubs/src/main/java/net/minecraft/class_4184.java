// Stand-in for the game's camera (class_4184): position and rotation taken from the focused entity each frame.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
	private class_243 pos = class_243.field_1353;
	private float yaw, pitch;
	private final Quaternionf rotation = new Quaternionf();
	private class_1297 focused;
	private boolean field_18719;

	/** Update: follow the focused entity (interpolated by tickDelta), backing off 4 blocks in third person. */
	public void method_19321(class_1922 area, class_1297 entity, boolean thirdPerson, boolean inverseView, float tickDelta) {
		this.focused = entity;
		this.field_18719 = thirdPerson;
		method_19325(lerp(tickDelta, entity.field_5982, entity.method_36454()), lerp(tickDelta, entity.field_6004, entity.method_36455()));
		// Eye height is added as it is now, while the game eases it between ticks, as when
		// sneaking.
		method_19322(new class_243(lerp(tickDelta, entity.field_6014, entity.method_23317()),
				lerp(tickDelta, entity.field_6036, entity.method_23318()) + entity.method_5751(),
				lerp(tickDelta, entity.field_5969, entity.method_23321())));
		if (thirdPerson) {
			if (inverseView) method_19325(yaw + 180, -pitch);
			// The camera always moves the full 4 blocks back; the game shortens this when blocks
			// are in the way.
			org.joml.Vector3f back = rotation.transform(new org.joml.Vector3f(0, 0, 4));
			method_19322(pos.method_1031(back.x, back.y, back.z));
		}
	}

	private static float lerp(float d, float a, float b) { return a + d * (b - a); }
	private static double lerp(float d, double a, double b) { return a + d * (b - a); }

	protected void method_19325(float yaw, float pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
		rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), 0);
	}

	protected void method_19322(class_243 pos) {
		this.pos = pos;
	}

	public class_243 method_19326() { return pos; }
	public float method_19330() { return yaw; }
	public float method_19329() { return pitch; }
	public Quaternionf method_23767() { return rotation; }
	public class_1297 method_19331() { return focused; }
	public boolean method_19333() { return field_18719; }
}
