package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_897;
import net.valdania.client.StationHaunt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets StationHaunt override the light level an entity renders with,
 * client-side only; a negative value keeps the vanilla light.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class FakeEntityLightMixin {

	/**
	 * Cancelled at HEAD, so an override skips the vanilla light lookup entirely.
	 */
	@Inject(method = "method_24087",
			at = @At("HEAD"), cancellable = true)
	private void unknown$fakeLight(class_1297 entity, class_2338 pos,
								   CallbackInfoReturnable<Integer> cir) {
		int light = StationHaunt.fakeLight(entity);
		// Zero is a valid override that renders the entity unlit. Only negative values fall back
		// to vanilla.
		if (light >= 0) cir.setReturnValue(light);
	}
}
