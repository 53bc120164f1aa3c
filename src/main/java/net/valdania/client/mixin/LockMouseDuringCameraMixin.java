/*
 * Cancels class_312's method_1606 at its head whenever CinematicLock.locksLook() returns true. The
 * body is skipped for as long as the lock reports true and runs unchanged on calls after that.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;
import net.valdania.client.CinematicLock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class LockMouseDuringCameraMixin {
	@Inject(method = "method_1606", at = @At("HEAD"), cancellable = true)
	private void unknown$lockLook(CallbackInfo ci) {
		if (CinematicLock.locksLook()) {
			ci.cancel();
		}
	}
}
