// Stand-in for the game's fluid block (class_2404): water; no shape, replaceable, a still fluid.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2404 extends class_2248 {
	public static final MapCodec<class_2404> CODEC = method_54094(class_2404::new);

	public class_2404(class_4970.class_2251 settings) { super(settings); }

	@Override protected MapCodec<? extends class_2404> method_53969() { return CODEC; }

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) { return class_259.method_1073(); }
}
