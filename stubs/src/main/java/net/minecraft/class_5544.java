// Stand-in for the game's candle: candles, lit, waterlogged (class_5544).
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_5544 extends class_2248 {
	public static final MapCodec<class_5544> CODEC = method_54094(class_5544::new);
	public static final class_2758 field_27174 = class_2741.CANDLES;
	public static final class_2746 field_27175 = class_2741.LIT;

	public class_5544(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_27174, 1).method_11657(field_27175, false).method_11657(class_2741.field_12508, false));
	}

	@Override protected MapCodec<? extends class_5544> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_27174, field_27175, class_2741.field_12508); }

	/**
	 * One shape for any candle count, whereas the game's candle shape changes with the number of
	 * candles.
	 */
	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) { return class_2248.method_9541(5, 0, 5, 11, 6, 11); }
}
