package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_746;
import net.valdania.client.CinematicLock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds the local player's body still while a cinematic locks it.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_746.class)
public class FreezeMoveDuringCameraMixin {

	/**
	 * Stops movement, jumping and sprinting and drops all horizontal and
	 * upward motion before the movement tick runs.
	 */
	@Inject(method = "method_6007", at = @At("HEAD"))
	private void unknown$freezeMove(CallbackInfo ci) {
		// Nothing is touched while unlocked. Vertical motion is clamped to min(0, vy), so an
		// upward 0.42 becomes 0 and a fall at -0.3 stays.
		if (!CinematicLock.locksBody()) return;
		class_746 self = (class_746) (Object) this;
		self.field_6212 = 0.0F;
		self.field_6250 = 0.0F;
		self.method_6100(false); // no jump
		self.method_5728(false); // no sprint
		// Only downward motion is kept, so the player can still fall.
		self.method_18800(0.0, Math.min(0.0, self.method_18798().field_1351), 0.0);
	}

	/**
	 * Wipes the input state right after the input has ticked for this frame.
	 */
	@Inject(method = "method_6007", at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_744;method_3129(ZF)V",
			shift = At.Shift.AFTER))
	private void unknown$wipeInput(CallbackInfo ci) {
		// The input tick runs after the HEAD hook and refills these flags from the keys. Wiping
		// them here keeps this frame's keys out of movement.
		if (!CinematicLock.locksBody()) return;
		class_746 self = (class_746) (Object) this;
		// The input object can still be null, and then there is nothing to wipe.
		if (self.field_3913 == null) return;
		self.field_3913.field_3910 = false;
		self.field_3913.field_3909 = false;
		self.field_3913.field_3908 = false;
		self.field_3913.field_3906 = false;
		self.field_3913.field_3904 = false;
		self.field_3913.field_3903 = false;
		self.field_3913.field_3905 = 0f;
		self.field_3913.field_3907 = 0f;
	}
}
