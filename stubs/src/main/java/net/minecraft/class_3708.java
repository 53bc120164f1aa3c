// Stand-in for the game's barrel: facing (six ways) and open (class_3708).
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Unlike the game's barrel, this has no block entity and does nothing when used.
 */
public class class_3708 extends class_2248 {
	public static final MapCodec<class_3708> CODEC = method_54094(class_3708::new);
	public static final class_2753 field_16320 = class_2741.FACING;
	public static final class_2746 field_18006 = class_2741.OPEN;

	public class_3708(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_16320, class_2350.field_11043).method_11657(field_18006, false));
	}

	@Override protected MapCodec<? extends class_3708> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_16320, field_18006); }
}
