/*
 * Cancels class_759's method_22976 at its head on the client, so its body is skipped while any of
 * several scene states reports true. CeilingCollapse.renderShieldArm is asked first and gets the
 * full argument list. A true result from it cancels the method and skips the remaining checks.
 * Otherwise twelve state queries are joined with ||, so evaluation stops at the first true one.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.valdania.client.ArchiveSiege;
import net.valdania.client.CeilingCollapse;
import net.valdania.client.EndingCinematic;
import net.valdania.client.FallCinematic;
import net.valdania.client.HunterVision;
import net.valdania.client.JumpscareCinematic;
import net.valdania.client.LiveCameraSession;
import net.valdania.client.LostCinematic;
import net.valdania.client.MirrorScene;
import net.valdania.client.SpareCinematic;
import net.valdania.client.StationHaunt;
import net.valdania.client.TurnScreamer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public class HideHandDuringCameraMixin {
	@Inject(method = "method_22976", at = @At("HEAD"), cancellable = true)
	private void unknown$hideHands(float partialTick, class_4587 poseStack,
			class_4597.class_4598 buffer, class_746 player, int packedLight,
			CallbackInfo ci) {
		// renderShieldArm receives exactly the arguments method_22976 was called with. The early
		// return means none of the state queries below are evaluated once it has returned true.
		if (CeilingCollapse.renderShieldArm(partialTick, poseStack, buffer, player, packedLight)) {
			ci.cancel();
			return;
		}
		// Any single true state is enough to cancel. When every query returns false, method_22976
		// runs unchanged.
		if (LiveCameraSession.isActive()
				|| JumpscareCinematic.isRunning()
				|| FallCinematic.isRunning()
				|| MirrorScene.hidesHands()
				|| CeilingCollapse.locksPlayer()
				|| SpareCinematic.isRunning()
				|| HunterVision.hidesHands()
				|| LostCinematic.isRunning()
				|| StationHaunt.hidesHands()
				|| EndingCinematic.isRunning()
				|| ArchiveSiege.locksPlayer()
				|| TurnScreamer.isRunning()) {
			ci.cancel();
		}
	}
}
