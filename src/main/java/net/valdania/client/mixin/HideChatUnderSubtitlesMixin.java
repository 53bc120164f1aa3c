/*
 * Cancels the chat component's render call at its head while subtitles are showing, so nothing of
 * the chat is drawn in that frame.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_408;
import net.valdania.client.Subtitles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides the chat while subtitles are showing, unless the chat screen
 *  is open. */
@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public class HideChatUnderSubtitlesMixin {

	@Inject(method = "method_1805", // render
			at = @At("HEAD"), cancellable = true)
	private void unknown$hideUnderSubtitles(CallbackInfo ci) {
		// When class_408 is the current screen in field_1755 the chat still renders, and without
		// subtitles the vanilla render always runs.
		if (Subtitles.isShowing() && !(class_310.method_1551().field_1755 instanceof class_408)) {
			ci.cancel();
		}
	}
}
