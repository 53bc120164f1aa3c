/*
 * Tightens fog after class_758's method_3211 has set it. This happens only while the client's
 * field_1687 is non-null and its method_27983() equals PipeWorld.PIPES. Injecting at TAIL means
 * the values read back from RenderSystem are the ones the method just set. Math.min keeps any fog
 * that is already closer.
 */
package net.valdania.client.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_758;
import net.valdania.world.pipes.PipeWorld;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public abstract class PipesFogMixin {
	/**
	 * Upper bound for the fog end. For example, a computed end of 96 becomes 22, while an end of
	 * 10 stays 10.
	 */
	private static final float PIPES_FOG_END = 22.0F;

	@Inject(method = "method_3211", at = @At("TAIL"))
	private static void unknown$pipesFog(class_4184 camera, class_758.class_4596 mode,
			float renderDistance, boolean thickFog, float partialTick, CallbackInfo ci) {
		class_310 mc = class_310.method_1551();
		// A null field_1687 returns before the equals call, which would otherwise throw.
		if (mc.field_1687 == null || !mc.field_1687.method_27983().equals(PipeWorld.PIPES)) return;
		// pull the fog in close inside the pipes dimension
		RenderSystem.setShaderFogStart(Math.min(RenderSystem.getShaderFogStart(), 1.5F));
		// The start was capped at 1.5 by the same min rule, so it stays below this 22.0 end.
		RenderSystem.setShaderFogEnd(Math.min(RenderSystem.getShaderFogEnd(), PIPES_FOG_END));
	}
}
