// Stand-in for the game's leaves: persistent, waterlogged (class_2397).
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2397 extends class_2248 {
	public static final MapCodec<class_2397> CODEC = method_54094(class_2397::new);
	public static final class_2746 field_11200 = class_2741.PERSISTENT;

	public class_2397(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11200, false).method_11657(class_2741.field_12508, false));
	}

	@Override protected MapCodec<? extends class_2397> method_53969() { return CODEC; }

	/**
	 * Lacks the distance property that the game's leaves have.
	 */
	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11200, class_2741.field_12508); }
}
