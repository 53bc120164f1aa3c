// Stand-in for the game's background/fog renderer (class_758): sets the fog range in RenderSystem from the view distance.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_758 {
	public enum class_4596 { field_20945, field_20946 } // sky, terrain

	public static void method_3211(class_4184 camera, class_4596 type, float viewDistance, boolean thickFog, float tickDelta) {
		float start, end;
		if (thickFog) { start = viewDistance * 0.05F; end = Math.min(viewDistance, 192) * 0.5F; }
		else if (type == class_4596.field_20945) { start = 0; end = viewDistance; }
		else { start = viewDistance - Math.max(4, Math.min(64, viewDistance / 10)); end = viewDistance; }
		RenderSystem.setShaderFogStart(start);
		RenderSystem.setShaderFogEnd(end);
	}
}
