/*
 * Runs three scene effects after class_757's method_3198 finishes, each given the same class_4587
 * and partialTick. They run in a fixed order: CeilingCollapse, then HunterVision, then
 * LostCinematic. When more than one changes the pose, later changes build on earlier ones.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.valdania.client.CeilingCollapse;
import net.valdania.client.HunterVision;
import net.valdania.client.LostCinematic;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class ViewBobMixin {
	@Inject(method = "method_3198", at = @At("TAIL"))
	private void unknown$sceneBob(class_4587 pose, float partialTick, CallbackInfo ci) {
		CeilingCollapse.applyBob(pose, partialTick);
		HunterVision.applyBob(pose, partialTick);
		LostCinematic.applyBob(pose, partialTick);
	}
}
