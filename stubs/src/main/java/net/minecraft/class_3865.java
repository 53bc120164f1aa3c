// Stand-in for the game's furnace (class_3865).
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_3865 extends class_2363 {
	public static final MapCodec<class_3865> CODEC = method_54094(class_3865::new);

	public class_3865(class_4970.class_2251 settings) { super(settings); }

	@Override protected MapCodec<? extends class_3865> method_53969() { return CODEC; }
}
