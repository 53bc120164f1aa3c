package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Sets the camera's detached flag, used by the cinematics that film the
 * player from outside.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public interface CameraAccessor {
	/**
	 * Writes the private field directly. Vanilla camera setup reassigns it every frame, so a
	 * cinematic must set it again each frame it needs it.
	 */
	@Accessor("field_18719")
	void unknown$setDetached(boolean detached);
}
