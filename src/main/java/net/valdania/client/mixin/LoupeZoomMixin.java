/*
 * Scales the double returned by class_757's method_3196 while LoupeClient reports zooming. It
 * injects at RETURN so that it works on the value the method already computed.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_757;
import net.valdania.client.LoupeClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class LoupeZoomMixin {
	@Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
	private void unknown$loupeZoom(class_4184 camera, float partialTick, boolean useFovSetting,
			CallbackInfoReturnable<Double> cir) {
		if (LoupeClient.isZooming()) {
			// narrow the field of view while looking through the loupe
			double fov = cir.getReturnValue() * 0.35;
			// The scaled value is stored in LoupeClient.zoomFov only when useFovSetting is true.
			// Calls with false still get the scaled result but leave the stored value as it was.
			if (useFovSetting) LoupeClient.zoomFov = fov;
			// For example, a computed 70.0 is returned as 24.5 (70 × 0.35).
			cir.setReturnValue(fov);
		}
	}
}
