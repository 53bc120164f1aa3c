// Stand-in for the game's item placement context (class_1750): where a block would go (the clicked block if replaceable, else next to it).
package net.minecraft;

public class class_1750 extends class_1838 {
	private final class_2338 pos;
	private final boolean replace;

	public class_1750(class_1838 ctx) {
		super(ctx.method_8045(), ctx.method_8036(), ctx.method_20287(), ctx.method_8041(), ctx.hit());
		replace = ctx.method_8045().method_8320(ctx.method_8037()).method_45474();
		pos = replace ? ctx.method_8037() : ctx.method_8037().method_10093(ctx.method_8038());
	}

	@Override public class_2338 method_8037() { return pos; }
	public boolean method_7716() { return replace; }
	public boolean method_7717() { return replace || method_8045().method_8320(pos).method_45474(); }
	public class_2350 method_7715() { return method_8042(); }
}
