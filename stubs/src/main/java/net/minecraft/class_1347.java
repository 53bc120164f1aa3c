// Stand-in for the game's swim goal (class_1347): keeps the mob afloat while in water.
package net.minecraft;

import java.util.EnumSet;

public class class_1347 extends class_1352 {
	private final class_1308 mob;

	public class_1347(class_1308 mob) {
		this.mob = mob;
		method_6265(EnumSet.of(class_4134.field_18407));
	}

	private boolean inWater() {
		// Only water counts; the game's swim goal also fires in lava.
		return mob.method_37908().method_8320(class_2338.method_49637(mob.method_23317(), mob.method_23318() + 0.4, mob.method_23321()))
				.method_27852(class_2246.field_10382);
	}

	@Override public boolean method_6264() { return inWater(); }

	@Override
	public void method_6268() {
		if (mob.field_5974.method_43057() < 0.8F) {
			class_243 v = mob.method_18798();
			mob.method_18800(v.field_1352, Math.max(v.field_1351, 0.04), v.field_1350);
		}
	}
}
