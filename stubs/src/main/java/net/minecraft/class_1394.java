// Stand-in for the game's wander goal (class_1394): now and then walks to a random spot within ten blocks.
package net.minecraft;

import java.util.EnumSet;

public class class_1394 extends class_1352 {
	private final class_1314 mob;
	private final double speed;

	public class_1394(class_1314 mob, double speed) {
		this.mob = mob;
		this.speed = speed;
		method_6265(EnumSet.of(class_4134.field_18405));
	}

	@Override
	public boolean method_6264() { return mob.method_5942().method_6357() && mob.field_5974.method_43048(120) == 0; }

	@Override public boolean method_6266() { return !mob.method_5942().method_6357(); }

	@Override
	public void method_6269() {
		double x = mob.method_23317() + mob.field_5974.method_43048(21) - 10;
		double z = mob.method_23321() + mob.field_5974.method_43048(21) - 10;
		mob.method_5942().method_6337(x, mob.method_23318(), z, speed);
	}

	@Override public void method_6270() { mob.method_5942().method_6340(); }
}
