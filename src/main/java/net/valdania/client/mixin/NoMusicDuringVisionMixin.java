/*
 * Cancels class_1142's method_18669 at its head whenever HunterVision.isActive() is true. The
 * method does nothing while the vision lasts and runs again on the first call after isActive()
 * turns false.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1142;
import net.valdania.client.HunterVision;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1142.class)
public class NoMusicDuringVisionMixin {
	@Inject(method = "method_18669", at = @At("HEAD"), cancellable = true)
	private void unknown$silence(CallbackInfo ci) {
		if (HunterVision.isActive()) ci.cancel();
	}
}
