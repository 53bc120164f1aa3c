// Stand-in for the game's copper bulb: lit and powered (class_8922).
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Unlike the game's bulb, nothing here toggles lit when power rises.
 */
public class class_8922 extends class_2248 {
	public static final MapCodec<class_8922> CODEC = method_54094(class_8922::new);
	public static final class_2746 field_47082 = class_2741.LIT;
	public static final class_2746 field_47083 = class_2741.POWERED;

	public class_8922(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_47082, false).method_11657(field_47083, false));
	}

	@Override protected MapCodec<? extends class_8922> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_47082, field_47083); }
}
