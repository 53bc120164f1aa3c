// Stand-in for the game's pillar block: axis (class_2465).
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Lacks the game's pillar placement override, so the clicked face never sets the axis.
 */
public class class_2465 extends class_2248 {
	public static final MapCodec<class_2465> CODEC = method_54094(class_2465::new);
	public static final class_2754<class_2350.class_2351> field_11459 = class_2741.AXIS;

	public class_2465(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11459, class_2350.class_2351.field_11052));
	}

	@Override protected MapCodec<? extends class_2465> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11459); }
}
