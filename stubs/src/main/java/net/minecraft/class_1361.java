// Stand-in for the game's look-at-entity goal (class_1361): now and then stares at the closest entity of a class in range.
package net.minecraft;

import java.util.EnumSet;

public class class_1361 extends class_1352 {
	protected final class_1308 mob;
	protected final Class<? extends class_1309> targetType;
	protected final float range, chance;
	protected class_1297 target;
	private int lookTime;

	public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range) { this(mob, targetType, range, 0.02F); }

	public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range, float chance) {
		this.mob = mob;
		this.targetType = targetType;
		this.range = range;
		this.chance = chance;
		method_6265(EnumSet.of(class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		if (mob.field_5974.method_43057() >= chance) return false;
		target = null;
		double best = range * range;
		// Unlike the game, the mob's attack target isn't preferred, and the box reaches the full
		// range up and down rather than 3 blocks.
		for (class_1297 e : mob.method_37908().method_8390(targetType, mob.method_5829().method_1014(range), x -> true)) {
			if (e == mob || !e.method_5805()) continue;
			double d = mob.method_5858(e);
			if (d <= best) { best = d; target = e; }
		}
		return target != null;
	}

	@Override
	public boolean method_6266() {
		return target != null && target.method_5805() && mob.method_5858(target) <= range * range && lookTime > 0;
	}

	@Override public void method_6269() { lookTime = 40 + mob.field_5974.method_43048(40); }
	@Override public void method_6270() { target = null; }

	@Override
	public void method_6268() {
		mob.method_5988().method_6230(target.method_23317(), target.method_23320(), target.method_23321(), 10.0F, 40.0F);
		lookTime--;
	}
}
