/*
 * Overrides the camera after the vanilla camera setup has run, using that call's partialTick. The
 * cinematics are asked in a fixed priority order, and the first that claims the frame sets
 * position and rotation and returns, so at most one applies per call. Most branches replace the
 * pose outright. MirrorScene, FallCinematic and JumpscareCinematic instead build on the position
 * and rotation that the vanilla setup just produced.
 */
package net.valdania.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.valdania.client.ArchiveSiege;
import net.valdania.client.CeilingCollapse;
import net.valdania.client.EndingCinematic;
import net.valdania.client.FallCinematic;
import net.valdania.client.HunterVision;
import net.valdania.client.JumpscareCinematic;
import net.valdania.client.LostCinematic;
import net.valdania.client.MirrorScene;
import net.valdania.client.StationHaunt;
import net.valdania.client.TurnScreamer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drives the camera for the cinematics after the vanilla setup. The first
 * running cinematic in the order below owns the shot.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CinematicCameraMixin {

	/**
	 * Rotation setter, called with yaw first and pitch second.
	 */
	@Shadow
	protected abstract void method_19325(float yRot, float xRot);

	@Shadow
	protected abstract void method_19322(class_243 pos);

	/**
	 * Current camera position, read by the branches that offset the vanilla placement instead of
	 * replacing it.
	 */
	@Shadow
	public abstract class_243 method_19326();

	/**
	 * The yaw and pitch getters return what the vanilla setup just set, which lets the shake and
	 * mirror effects stack on it.
	 */
	@Shadow
	public abstract float method_19330();

	@Shadow
	public abstract float method_19329();

	/**
	 * The TAIL injection point means the vanilla placement for this frame is already done before
	 * any branch runs.
	 */
	@Inject(method = "method_19321", at = @At("TAIL"))
	private void unknown$jumpscareCamera(class_1922 level, class_1297 entity, boolean detached,
										 boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
		// The ending owns the shot above every other cinematic.
		if (EndingCinematic.overridesCamera()) {
			method_19322(EndingCinematic.cameraPos(partialTick));
			method_19325(EndingCinematic.cameraYaw(partialTick),
					EndingCinematic.cameraPitch(partialTick));
			return;
		}
		if (ArchiveSiege.overridesCamera()) {
			method_19322(ArchiveSiege.cameraPos(partialTick));
			method_19325(ArchiveSiege.cameraYaw(partialTick),
					ArchiveSiege.cameraPitch(partialTick));
			return;
		}
		// TurnScreamer, FallCinematic and JumpscareCinematic are asked whether they are running,
		// while the other cinematics are asked whether they override the camera.
		if (TurnScreamer.isRunning()) {
			method_19322(TurnScreamer.cameraPos(partialTick));
			method_19325(TurnScreamer.cameraYaw(partialTick),
					TurnScreamer.cameraPitch(partialTick));
			return;
		}
		// The haunt also detaches the camera so the player's body is rendered.
		if (StationHaunt.overridesCamera()) {
			method_19322(StationHaunt.cameraPos(partialTick));
			method_19325(StationHaunt.cameraYaw(partialTick),
					StationHaunt.cameraPitch(partialTick));
			((CameraAccessor) this).unknown$setDetached(true);
			return;
		}
		if (HunterVision.overridesCamera()) {
			method_19322(HunterVision.cameraPos(partialTick));
			method_19325(HunterVision.cameraYaw(partialTick),
					HunterVision.cameraPitch(partialTick));
			return;
		}
		if (LostCinematic.overridesCamera()) {
			method_19322(LostCinematic.cameraPos(partialTick));
			method_19325(LostCinematic.cameraYaw(partialTick),
					LostCinematic.cameraPitch(partialTick));
			return;
		}
		if (MirrorScene.overridesCamera()) {
			// The mirror scene layers its effects on the current camera
			// position and rotation.
			float yaw = method_19330();
			// Yaw and pitch are both read before the position is changed, so MirrorScene receives
			// the rotation from the vanilla setup.
			float pitch = method_19329();
			method_19322(MirrorScene.cameraPos(method_19326(), partialTick));
			method_19325(MirrorScene.cameraYaw(yaw, partialTick),
					MirrorScene.cameraPitch(pitch, partialTick));
			// Unlike StationHaunt, this branch detaches only when the scene's own flag asks for
			// it.
			if (MirrorScene.cameraDetached()) {
				((CameraAccessor) this).unknown$setDetached(true);
			}
			return;
		}
		if (CeilingCollapse.overridesCamera()) {
			method_19322(CeilingCollapse.cameraPos(partialTick));
			method_19325(CeilingCollapse.cameraYaw(partialTick),
					CeilingCollapse.cameraPitch(partialTick));
			return;
		}

		if (FallCinematic.isRunning()) {
			// The offset is added to the vanilla position through method_1019, so the fall moves
			// relative to the player's view, while the rotation is replaced outright.
			method_19322(method_19326().method_1019(FallCinematic.cameraOffset(partialTick)));
			method_19325(FallCinematic.cameraYaw(partialTick),
					FallCinematic.cameraPitch(partialTick));
			return;
		}

		// Reached only when no earlier cinematic claimed the frame; with none running, the vanilla
		// camera stays as set.
		if (!JumpscareCinematic.isRunning()) return;

		// Lower the camera by the cinematic's drop.
		float drop = JumpscareCinematic.cameraDrop(partialTick);
		// A zero drop leaves the position untouched; a drop of 0.5 moves a camera at y=64.0 down
		// to y=63.5.
		if (drop != 0.0F) {
			method_19322(method_19326().method_1023(0.0, drop, 0.0));
		}

		// Shake on top of the current rotation.
		float yaw = method_19330() + JumpscareCinematic.shakeYaw(partialTick);
		float pitch = method_19329() + JumpscareCinematic.shakePitch(partialTick);
		// With a vanilla yaw of 90 and a shakeYaw of 2, the yaw set here is 92; pitch is combined
		// the same way.
		method_19325(yaw, pitch);
	}
}
