// Stand-in for the game's dropped item (class_1542): a stack that falls, waits out its pickup delay and goes to a nearby player.
package net.minecraft;

public class class_1542 extends class_1297 {
	private class_1799 stack = class_1799.field_8037;
	private int pickupDelay;
	private class_1297 owner;

	public class_1542(class_1299<? extends class_1542> type, class_1937 world) { super(type, world); }

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
		this(class_1299.field_6052, world);
		method_5814(x, y, z);
		this.stack = stack;
		method_18800(field_5974.method_43058() * 0.2 - 0.1, 0.2, field_5974.method_43058() * 0.2 - 0.1);
	}

	public class_1799 method_6983() { return stack; }
	public void method_6979(class_1799 stack) { this.stack = stack; }
	public class_1297 method_24921() { return owner; }
	public void method_48349(class_1297 thrower) { owner = thrower; }
	public void method_6982(int ticks) { pickupDelay = ticks; }
	public void method_6988() { pickupDelay = 10; }

	@Override
	public void method_5773() {
		super.method_5773();
		if (method_37908() == null || method_37908().method_8608()) return;
		// The game never counts down a delay of 32767, which blocks pickup for good; here every
		// delay runs out.
		if (pickupDelay > 0) pickupDelay--;
		// Same-item stacks nearby don't merge here, unlike in the game.
		if (field_6012 >= 6000 || stack.method_7960()) { method_31472(); return; }
		if (pickupDelay == 0) {
			for (class_1657 p : method_37908().method_8390(class_1657.class, method_5829().method_1014(1.0), p -> p.method_5805() && !p.method_7325())) {
				p.method_31548().method_7394(stack);
				if (stack.method_7960()) { method_31472(); return; }
			}
		}
	}

	@Override protected void method_5693(class_2945.class_9222 builder) {}
	@Override protected void method_5652(class_2487 nbt) { nbt.method_10569("PickupDelay", pickupDelay); }
	@Override protected void method_5749(class_2487 nbt) { pickupDelay = nbt.method_10550("PickupDelay"); }
}
