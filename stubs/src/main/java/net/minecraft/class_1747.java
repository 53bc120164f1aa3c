// Stand-in for the game's block item (class_1747): places its block where used, then runs the block's placed hook.
package net.minecraft;

public class class_1747 extends class_1792 {
	private final class_2248 block;

	public class_1747(class_2248 block, class_1792.class_1793 settings) {
		super(settings);
		this.block = block;
	}

	public class_2248 method_7711() { return block; }
	@Override public String method_7876() { return block.method_9539(); }

	@Override
	public class_1269 method_7884(class_1838 context) { return method_7712(new class_1750(context)); }

	public class_1269 method_7712(class_1750 ctx) {
		if (!ctx.method_7717()) return class_1269.field_5814;
		class_2680 state = block.method_9605(ctx);
		if (state == null) return class_1269.field_5814;
		class_1937 world = ctx.method_8045();
		class_2338 pos = ctx.method_8037();
		class_1799 stack = ctx.method_8041();
		// Unlike the game, which first checks that the state can stand here and no entity is in
		// the way, this stub places any returned state.
		if (!world.method_8652(pos, state, 11)) return class_1269.field_5814;
		class_2586.applyStackData(world, pos, stack);
		class_1657 player = ctx.method_8036();
		block.method_9567(world, pos, state, player, stack);
		class_2498 sounds = state.method_26231();
		world.method_8396(player, pos, sounds.method_10598(), class_3419.field_15245, (sounds.method_10597() + 1.0F) / 2.0F, sounds.method_10599() * 0.8F);
		if (player == null || !player.method_7337()) stack.method_7934(1);
		return class_1269.field_5812;
	}
}
