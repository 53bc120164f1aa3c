// Stand-in for the game's spawn egg (class_1826): spawns its entity type on the used block face; two tint colours.
package net.minecraft;

public class class_1826 extends class_1792 {
	private final class_1299<? extends class_1308> type;
	private final int primary, secondary;

	public class_1826(class_1299<? extends class_1308> type, int primary, int secondary, class_1792.class_1793 settings) {
		super(settings);
		this.type = type;
		this.primary = primary;
		this.secondary = secondary;
	}

	public class_1299<?> method_8015() { return type; }
	public int method_8016(int tintIndex) { return tintIndex == 0 ? primary : secondary; }

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_1937 world = context.method_8045();
		if (world.method_8608()) return class_1269.field_5812;
		class_2338 clicked = context.method_8037();
		// The game tests for an empty collision shape, so it also spawns inside such blocks as
		// tall grass; this stub does so only on air.
		class_2338 pos = world.method_8320(clicked).method_26215() ? clicked : clicked.method_10093(context.method_8038());
		class_1308 mob = type.method_5883(world);
		if (mob == null) return class_1269.field_5811;
		float yaw = world.method_8409().method_43057() * 360.0F;
		mob.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, 0);
		mob.method_5847(yaw);
		mob.method_5636(yaw);
		world.method_8649(mob);
		class_1657 player = context.method_8036();
		if (player == null || !player.method_7337()) context.method_8041().method_7934(1);
		return class_1269.field_21466;
	}
}
