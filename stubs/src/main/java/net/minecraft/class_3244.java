// Stand-in for the game's server play network handler (class_3244): the player it serves, teleport requests, packet sending.
package net.minecraft;

public class class_3244 {
	public final class_3222 field_14140;

	public class_3244(class_3222 player) { this.field_14140 = player; }

	public class_3222 method_32311() { return field_14140; }

	public void method_14363(double x, double y, double z, float yaw, float pitch) {
		field_14140.method_5808(x, y, z, yaw, pitch);
		field_14140.method_5847(yaw);
		field_14140.method_18799(class_243.field_1353);
	}
}
