/*
 * Suppresses the name label for any entity that CeilingCollapse or HunterVision reports as a
 * corpse by answering false at the head of the label check; every other entity gets the vanilla
 * answer.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_922;
import net.valdania.client.CeilingCollapse;
import net.valdania.client.HunterVision;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Corpses show no name tag. */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public class CorpseNameMixin {

	@Inject(method = "method_4055(Lnet/minecraft/class_1309;)Z",
			at = @At("HEAD"), cancellable = true)
	private void unknown$noCorpseName(class_1309 entity, CallbackInfoReturnable<Boolean> cir) {
		// Either source is enough, and setReturnValue cancels the method, so its own checks never
		// run for a corpse.
		if (CeilingCollapse.isCorpse(entity) || HunterVision.isCorpse(entity)) cir.setReturnValue(false);
	}
}
