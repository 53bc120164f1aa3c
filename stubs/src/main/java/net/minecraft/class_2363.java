// Stand-in for the game's furnace-like block (class_2363): facing and lit.
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Extends the plain block, so no block entity is made; the game's furnace has one.
 */
public abstract class class_2363 extends class_2248 {
	public static final class_2753 field_11104 = class_2741.HORIZONTAL_FACING;
	public static final class_2746 field_11105 = class_2741.LIT;

	protected class_2363(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11104, class_2350.field_11043).method_11657(field_11105, false));
	}

	@Override protected abstract MapCodec<? extends class_2363> method_53969();

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11104, field_11105); }
}
