package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_572;
import net.valdania.client.CeilingCollapse;
import net.valdania.client.HunterVision;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Poses the corpses on the humanoid model. Every setupAnim first resets the
 * rotations the corpse poses touch, then applies the corpse pose.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_572.class)
public class CorpsePoseMixin {

	/**
	 * One model instance draws every entity of its renderer. Without this reset, a corpse's pose
	 * would carry over to the next entity drawn.
	 */
	@Inject(method = "method_17087(Lnet/minecraft/class_1309;FFFFF)V",
			at = @At("HEAD"))
	private void unknown$clearPose(class_1309 entity, float limbSwing, float limbSwingAmount,
								   float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
		class_572<?> model = (class_572<?>) (Object) this;
		// Clear the roll of head, body and arms and the pitch of the legs.
		model.field_3398.field_3674 = 0.0F;
		// Only rotations that the corpse poses set are cleared here. Any new rotation a pose
		// touches must be reset here as well.
		model.field_3391.field_3674 = 0.0F;
		model.field_3401.field_3674 = 0.0F;
		model.field_27433.field_3674 = 0.0F;
		model.field_3392.field_3654 = 0.0F;
		model.field_3397.field_3654 = 0.0F;
	}

	/**
	 * Runs at TAIL, so the corpse pose overrides the vanilla animation. An entity counted as a
	 * corpse by both effects gets the ceiling pose.
	 */
	@Inject(method = "method_17087(Lnet/minecraft/class_1309;FFFFF)V",
			at = @At("TAIL"))
	private void unknown$hangedPose(class_1309 entity, float limbSwing, float limbSwingAmount,
									float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
		if (CeilingCollapse.isCorpse(entity)) {
			CeilingCollapse.poseCorpse((class_572) (Object) this, ageInTicks);
		} else if (HunterVision.isCorpse(entity)) {
			HunterVision.poseCorpse((class_572) (Object) this, ageInTicks);
		}
	}
}
