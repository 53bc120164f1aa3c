/*
 * Two head injections on class_329 cancel drawing methods on the client. The first serves four
 * targets and cancels each whenever any of six scene states is true. The second cancels only
 * method_1736, and only while LoupeClient reports zooming. Both use require = 0, so a target that
 * is not found does not fail the mixin. method_1736 can therefore be cancelled by either handler.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.valdania.client.ArchiveSiege;
import net.valdania.client.CeilingCollapse;
import net.valdania.client.EndingCinematic;
import net.valdania.client.HunterVision;
import net.valdania.client.LostCinematic;
import net.valdania.client.LoupeClient;
import net.valdania.client.MirrorScene;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class HideHudDuringSceneMixin {
	/**
	 * One handler serves all four targets, so each must take the same (class_332, class_9779)
	 * parameters.
	 */
	@Inject(method = {"method_55805", "method_1736", "method_56136", "method_1765"},
			at = @At("HEAD"), cancellable = true, require = 0)
	private void unknown$hideHud(class_332 graphics, class_9779 delta, CallbackInfo ci) {
		if (MirrorScene.hidesHud() || CeilingCollapse.hidesHud()
				|| HunterVision.hidesHud()
				|| LostCinematic.isRunning()
				|| EndingCinematic.isRunning()
				|| ArchiveSiege.locksPlayer()) {
			ci.cancel();
		}
	}

	@Inject(method = "method_1736", at = @At("HEAD"), cancellable = true, require = 0)
	private void unknown$noCrosshairInLoupe(class_332 graphics, class_9779 delta, CallbackInfo ci) {
		if (LoupeClient.isZooming()) {
			ci.cancel();
		}
	}
}
