// Stand-in for the game's block (class_2248): state manager, default state, placement and break hooks.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public class class_2248 extends class_4970 {
	public static final MapCodec<class_2248> field_46280 = method_54094(class_2248::new);

	protected final class_2689<class_2248, class_2680> field_10647;
	private class_2680 defaultState;

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
		method_9515(builder);
		field_10647 = builder.build(class_2680::new);
		defaultState = field_10647.method_11664();
	}

	@Override
	protected MapCodec<? extends class_2248> method_53969() { return field_46280; }

	public static <B extends class_2248> MapCodec<B> method_54094(Function<class_4970.class_2251, B> factory) {
		return MapCodec.unit(() -> factory.apply(class_4970.class_2251.method_9637()));
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {}

	public final class_2680 method_9564() { return defaultState; }
	protected final void method_9590(class_2680 state) { defaultState = state; }
	/** host-only */
	public class_2689<class_2248, class_2680> getStateManager() { return field_10647; }

	public class_2680 method_9605(class_1750 ctx) { return method_9564(); }
	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {}
	// The stand-in's own blocks drop nothing when broken; blocks that drop override this.
	public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 tool) {}
	public void method_9496(class_2680 state, class_1937 world, class_2338 pos, class_5819 random) {}

	public String method_9539() {
		class_2960 id = class_7923.field_41175.method_10221(this);
		return id == null ? "block.unregistered" : "block." + id.method_12836() + "." + id.method_12832();
	}

	// Cuboid in pixels (0..16).
	public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
		return class_259.method_1081(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
	}

	// Neighbour-driven shape updates are not modelled: the state stays as given.
	public static class_2680 method_9510(class_2680 state, class_1936 world, class_2338 pos) { return state; }

	// Spawns the stack as an item entity at the block centre, with a little jitter, as the game does.
	public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
		if (world.field_9236 || stack.method_7960()) return;
		double x = pos.method_10263() + 0.5 + (world.field_9229.method_43058() - 0.5) * 0.5;
		double y = pos.method_10264() + 0.5 + (world.field_9229.method_43058() - 0.5) * 0.5 - 0.125;
		double z = pos.method_10260() + 0.5 + (world.field_9229.method_43058() - 0.5) * 0.5;
		class_1542 item = new class_1542(world, x, y, z, stack);
		item.method_6988();
		world.method_8649(item);
	}

	@Override public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
