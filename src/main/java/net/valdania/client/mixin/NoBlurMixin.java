/*
 * Replaces class_437's method_25420 with a single fill for ComputerScreen instances and cancels
 * the original. Every other class_437 subclass keeps the normal behaviour.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.valdania.client.screen.ComputerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_437.class)
public abstract class NoBlurMixin {
	@Inject(method = "method_25420", at = @At("HEAD"), cancellable = true)
	private void skipBlurForComputerScreen(class_332 graphics, int mouseX, int mouseY,
			float partialTick, CallbackInfo ci) {
		// The cast through Object is needed because the mixin class is not a subtype of
		// ComputerScreen at compile time. At runtime, this is the class_437 instance.
		if ((Object) this instanceof ComputerScreen) {
			// plain dark backdrop instead of the blurred background
			graphics.method_25294(0, 0, ((class_437) (Object) this).field_22789,
					((class_437) (Object) this).field_22790, 0xCC000000);
			ci.cancel();
		}
	}
}
