/*
 * Two head injections on class_636 intercept method_2910 and method_2902. Both take a class_2338
 * and a class_2350 and return a Boolean. Each forces a false result and cancels when its condition
 * holds. StoryMarkers.breakingLocked() blocks both, while the loupe blocks them by different
 * tests.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_636;
import net.valdania.client.LoupeClient;
import net.valdania.client.StoryMarkers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class LoupeRecordMixin {
	@Inject(method = "method_2910", at = @At("HEAD"), cancellable = true)
	private void unknown$recordClue(class_2338 pos, class_2350 direction,
			CallbackInfoReturnable<Boolean> cir) {
		// tryRecord() runs before breakingLocked() on every call, so its effects happen even when
		// breaking is locked. The lock is only checked when tryRecord() returns false.
		if (LoupeClient.tryRecord() || StoryMarkers.breakingLocked()) {
			cir.setReturnValue(false);
			cir.cancel();
		}
	}

	@Inject(method = "method_2902", at = @At("HEAD"), cancellable = true)
	private void unknown$dontMineWhileZoomed(class_2338 pos, class_2350 direction,
			CallbackInfoReturnable<Boolean> cir) {
		// Zooming alone is enough here, with no recording attempt, to make method_2902 return
		// false.
		if (LoupeClient.isZooming() || StoryMarkers.breakingLocked()) {
			cir.setReturnValue(false);
			cir.cancel();
		}
	}
}
