/*
 * Gives LiveCameraSession.handleEscape() the first say over class_310's method_20539 on the
 * client. handleEscape() is called on every invocation, whatever pauseOnly is. When it returns
 * true the original is cancelled; otherwise the original runs with the same argument.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.valdania.client.LiveCameraSession;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class PauseDuringCameraMixin {
	@Inject(method = "method_20539", at = @At("HEAD"), cancellable = true)
	private void unknown$returnToComputerOnEsc(boolean pauseOnly, CallbackInfo ci) {
		if (LiveCameraSession.handleEscape()) {
			ci.cancel();
		}
	}
}
