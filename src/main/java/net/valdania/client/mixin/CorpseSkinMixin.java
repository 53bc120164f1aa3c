/*
 * Lets HunterVision supply a player's skin by answering at the head of method_52814, before the
 * usual lookup runs.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_742;
import net.minecraft.class_8685;
import net.valdania.client.HunterVision;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets HunterVision replace a player's skin; null keeps the usual one. */
@Environment(EnvType.CLIENT)
@Mixin(class_742.class)
public class CorpseSkinMixin {

	@Inject(method = "method_52814", // getSkin (intermediary)
			at = @At("HEAD"), cancellable = true)
	private void unknown$goreSkin(CallbackInfoReturnable<class_8685> cir) {
		class_8685 skin = HunterVision.skinFor((class_742) (Object) this);
		// skinFor is asked on every skin request; a non-null result replaces the lookup, and null
		// leaves the callback untouched so the vanilla body runs.
		if (skin != null) cir.setReturnValue(skin);
	}
}
