/*
 * Client entry point that wires the mod's client side together at startup. It fills the static
 * screen-opening hooks that common code calls, registers the entity model layers, renderers and
 * skins, and calls register() on each per-feature client class. It then sets block render layers
 * and a fixed water tint, adds a client-side /haunt debug command, and installs receivers for
 * server payloads. Each receiver copies fields out of its payload and runs the work on the client
 * thread. The static request methods at the bottom go the other way and send payloads to the
 * server.
 */
package net.valdania.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_124;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.valdania.UnknownMod;
import net.valdania.block.ComputerBlock;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.client.renderer.CrawlerModel;
import net.valdania.client.renderer.CrawlerRenderer;
import net.valdania.client.renderer.CrawlerSkin;
import net.valdania.client.renderer.HunterModel;
import net.valdania.client.renderer.HunterSkin;
import net.valdania.client.renderer.UnknownEntityRenderer;
import net.valdania.client.screen.ComputerScreen;
import net.valdania.client.screen.KeypadScreen;
import net.valdania.network.BreakCameraPayload;
import net.valdania.network.DossierPayload;
import net.valdania.network.HauntCameraPayload;
import net.valdania.network.LungeCameraPayload;
import net.valdania.network.NotifyPayload;
import net.valdania.network.PipesInfoPayload;
import net.valdania.network.RequestScarePayload;
import net.valdania.network.ScareFlashPayload;
import net.valdania.network.StoryMarkersPayload;
import net.valdania.network.VisionInfoPayload;
import net.valdania.world.station.StationWorld;

@Environment(EnvType.CLIENT)
public class UnknownModClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		// Client-only hand-offs for common code.
		ComputerBlock.CLIENT_SCREEN_OPENER = pos -> {
			// No monitor menu while Hunter Vision is active.
			if (!HunterVision.isActive()) {
				// Reached only when HunterVision is inactive at the moment the hook fires, so the
				// check runs on every opening rather than once at startup.
				class_310.method_1551().method_1507(new ComputerScreen(pos));
			}
		};
		// Unlike the computer opener, the keypad opener has no HunterVision guard and takes no
		// block position.
		StationWorld.CLIENT_KEYPAD_OPENER = () ->
				class_310.method_1551().method_1507(new KeypadScreen());

		// The hunter: model layer, renderer and skin.
		EntityModelLayerRegistry.registerModelLayer(HunterModel.LAYER, HunterModel::createBodyLayer);
		// The renderer is registered right after its model layer; the crawler below follows the
		// same order of layer, then renderer, then skin.
		EntityRendererRegistry.register(UnknownMod.UNKNOWN_ENTITY, UnknownEntityRenderer::new);
		HunterSkin.prepare();
		CameraLunge.register();
		TurnScreamer.register();

		// The crawler: model layer, renderer and skin.
		EntityModelLayerRegistry.registerModelLayer(CrawlerModel.LAYER, CrawlerModel::createBodyLayer);
		EntityRendererRegistry.register(UnknownMod.CRAWLER, CrawlerRenderer::new);
		CrawlerSkin.prepare();
		PipeAmbience.register();
		CrawlerHaunt.register();
		PipeDrips.register();
		FallCinematic.register();
		CinematicLock.register();
		MirrorScene.register();
		CeilingCollapse.register();
		DiggerTape.register();
		MirrorRender.register();
		ChaseDeath.register();
		ClueToast.register();
		Subtitles.register();
		SpareCinematic.register();
		HunterGuide.register();
		HunterVision.register();
		LostCinematic.register();
		StationHaunt.register();
		ArchiveSiege.register();
		EndingCinematic.register();

		// The mark decals render as cutout.
		BlockRenderLayerMap.INSTANCE.putBlock(UnknownMod.CLAW_MARKS, class_1921.method_23581());
		BlockRenderLayerMap.INSTANCE.putBlock(UnknownMod.BLOOD, class_1921.method_23581());
		BlockRenderLayerMap.INSTANCE.putBlock(UnknownMod.BLOOD_SPLATTER, class_1921.method_23581());
		BlockRenderLayerMap.INSTANCE.putBlock(UnknownMod.HAIR_SNAG, class_1921.method_23581());
		BlockRenderLayerMap.INSTANCE.putBlock(UnknownMod.FOOTPRINTS, class_1921.method_23581());
		// The shallow water renders translucent with a fixed murky tint.
		BlockRenderLayerMap.INSTANCE.putBlock(UnknownMod.SHALLOW_WATER, class_1921.method_23583());
		// The provider ignores state, world, position and tint index, so every tinted face of the
		// shallow water gets the same constant colour.
		ColorProviderRegistry.BLOCK.register(
				(state, world, pos, tintIndex) -> 0x4C5E3C,
				UnknownMod.SHALLOW_WATER);

		// The /haunt tree is registered through the client command dispatcher, so each executes
		// lambda runs on this client and forces its scene locally.
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
				dispatcher.register(
						ClientCommandManager.literal("haunt")
								.then(ClientCommandManager.literal("cross").executes(ctx -> {
									CrawlerHaunt.forceCrossing();
									ctx.getSource().sendFeedback(debugLine(
											"unknown.client.haunt.cross"));
									// Brigadier takes the returned int as the command result; 1
									// marks success.
									return 1;
								}))
								.then(ClientCommandManager.literal("steps").executes(ctx -> {
									// steps and fall send no chat feedback, unlike cross, bonk and
									// guide.
									CrawlerHaunt.forceSteps();
									return 1;
								}))
								.then(ClientCommandManager.literal("fall").executes(ctx -> {
									CrawlerHaunt.forceFall();
									return 1;
								}))
								.then(ClientCommandManager.literal("ceiling").executes(ctx -> {
									// startNow reports whether the collapse began; on false the
									// reply uses the no-crossing key and the command returns 0.
									boolean started = CeilingCollapse.startNow();
									ctx.getSource().sendFeedback(debugLine(started
											? "unknown.client.haunt.ceiling_started"
											: "unknown.client.haunt.ceiling_no_crossing"));
									return started ? 1 : 0;
								}))
								.then(ClientCommandManager.literal("bonk").executes(ctx -> {
									CrawlerHaunt.forceCharge();
									ctx.getSource().sendFeedback(debugLine(
											"unknown.client.haunt.bonk"));
									return 1;
								}))
								.then(ClientCommandManager.literal("guide").executes(ctx -> {
									HunterGuide.force();
									ctx.getSource().sendFeedback(debugLine(
											"unknown.client.haunt.guide"));
									return 1;
								}))
								.then(ClientCommandManager.literal("lost").executes(ctx -> {
									// Feedback is sent only on failure; a cinematic that starts
									// gives no reply and returns 1.
									boolean started = LostCinematic.startNow();
									if (!started) {
										ctx.getSource().sendFeedback(debugLine(
												"unknown.client.haunt.lost_unavailable"));
									}
									return started ? 1 : 0;
								}))));

		HauntNoiseOverlay.register();
		LiveCameraSession.register();
		ScareFlash.register();
		StoryMarkers.register();
		LoupeClient.register();
		DossierClient.register();
		JumpscareCinematic.register();
		// Server → client payloads, handled on the client thread.
		ClientPlayNetworking.registerGlobalReceiver(ScareFlashPayload.TYPE,
				(payload, context) -> context.client().execute(ScareFlash::start));
		// The ScareFlash receiver above reads no payload field, while this one passes all six
		// fields to StoryMarkers.set in the order that method takes them.
		ClientPlayNetworking.registerGlobalReceiver(StoryMarkersPayload.TYPE,
				(payload, context) -> context.client().execute(() -> StoryMarkers.set(
						payload.office(), payload.house(), payload.lead(), payload.vent(),
						payload.archive(), payload.houseAccepted())));
		// DossierClient.apply receives the six fields positionally, so a change to the payload's
		// fields must be matched in this call.
		ClientPlayNetworking.registerGlobalReceiver(DossierPayload.TYPE,
				(payload, context) -> context.client().execute(() -> DossierClient.apply(
						payload.clues(), payload.activity(), payload.briefing(),
						payload.celebrated(), payload.hair(), payload.track())));
		// One payload feeds three listeners inside one client task, in this order: MirrorScene
		// gets room and mode, while HunterGuide and LostCinematic get room and seed.
		ClientPlayNetworking.registerGlobalReceiver(PipesInfoPayload.TYPE,
				(payload, context) -> context.client().execute(() -> {
					MirrorScene.onInfo(payload.room(), payload.mode());
					HunterGuide.onInfo(payload.room(), payload.seed());
					LostCinematic.onInfo(payload.room(), payload.seed());
				}));
		ClientPlayNetworking.registerGlobalReceiver(VisionInfoPayload.TYPE,
				(payload, context) -> context.client().execute(() ->
						HunterVision.onInfo(payload.base(), payload.realPc())));
		// Title and line are flattened with getString, so any styling in the payload text is
		// dropped and only the colour field reaches the toast.
		ClientPlayNetworking.registerGlobalReceiver(NotifyPayload.TYPE,
				(payload, context) -> context.client().execute(() ->
						ClueToast.show(payload.title().getString(),
								payload.line().getString(), payload.color())));
	}

	/**
	 * Builds every /haunt reply the same way, passing the key to method_43471 and applying
	 * formatting field_1063, so all debug feedback shares one look.
	 */
	private static class_2561 debugLine(String key) {
		return class_2561.method_43471(key)
				.method_27692(class_124.field_1063);
	}

	/** Asks the server for a doorway haunt at this computer. */
	public static void requestDoorwayHaunt(class_2338 computerPos) {
		// Returns right after sending; nothing here waits for the server's answer.
		ClientPlayNetworking.send(new HauntCameraPayload(computerPos));
	}

	/** Asks the server to lunge the hunter camera. */
	public static void requestLunge() {
		// Carries no position, unlike the doorway and scare requests.
		ClientPlayNetworking.send(new LungeCameraPayload());
	}

	/** Asks the server for the PC scare at this computer. */
	public static void requestPcScare(class_2338 computerPos) {
		ClientPlayNetworking.send(new RequestScarePayload(computerPos));
	}

	/** Tells the server this camera broke and marks the local block
	 *  entity's signal broken right away. */
	public static void markCameraBroken(class_2338 computerPos) {
		// The server is told first, then the local block entity is marked at once, so the client
		// shows the broken signal without waiting for a server round trip.
		ClientPlayNetworking.send(new BreakCameraPayload(computerPos));
		class_310 mc = class_310.method_1551();
		// Skipped when field_1687 is null or the block entity at the position is not a
		// ComputerBlockEntity; the payload has already been sent in either case.
		if (mc.field_1687 != null
				&& mc.field_1687.method_8321(computerPos) instanceof ComputerBlockEntity be) {
			be.markSignalBrokenLocal();
		}
	}
}
