/*
 * Serves as the mod's entry point: it builds blocks, items, two entity types and an item tab,
 * registers them, and then connects commands, network payloads, player joins, server shutdown and
 * per-world ticking to the mod's subsystem classes. Most objects are created in static field
 * initializers, so they already exist when onInitialize runs and registers them. Every client
 * payload receiver and the join handler hands its work to the server's execute method, so
 * subsystem code runs on the server thread and not on the networking thread. Subsystems that keep
 * per-session static state all reset together when the server stops.
 */
package net.valdania;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1826;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_3619;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.valdania.anomaly.AnomalyEventDirector;
import net.valdania.block.BloodBlock;
import net.valdania.block.ClawMarksBlock;
import net.valdania.block.ComputerBlock;
import net.valdania.block.FootprintsBlock;
import net.valdania.block.HairSnagBlock;
import net.valdania.block.PigCarcassBlock;
import net.valdania.block.ShallowWaterBlock;
import net.valdania.block.ValveBlock;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.command.UnknownCommands;
import net.valdania.entity.CrawlerEntity;
import net.valdania.entity.UnknownEntity;
import net.valdania.item.LoupeItem;
import net.valdania.network.AcceptHousePayload;
import net.valdania.network.BreakCameraPayload;
import net.valdania.network.DossierPayload;
import net.valdania.network.EndHauntPayload;
import net.valdania.network.HauntCameraPayload;
import net.valdania.network.LungeCameraPayload;
import net.valdania.network.MarkBanishedPayload;
import net.valdania.network.NotifyPayload;
import net.valdania.network.PipeActionPayload;
import net.valdania.network.PipesInfoPayload;
import net.valdania.network.RecordCluePayload;
import net.valdania.network.RequestScarePayload;
import net.valdania.network.ScareFlashPayload;
import net.valdania.network.StationActionPayload;
import net.valdania.network.StoryMarkersPayload;
import net.valdania.network.VisionActionPayload;
import net.valdania.network.VisionInfoPayload;
import net.valdania.world.CaseFour;
import net.valdania.world.CaseThree;
import net.valdania.world.DoorwayHaunt;
import net.valdania.world.HatchSeal;
import net.valdania.world.Investigation;
import net.valdania.world.PcScare;
import net.valdania.world.StoryData;
import net.valdania.world.StoryStarter;
import net.valdania.world.TunnelGuard;
import net.valdania.world.VisionCorridor;
import net.valdania.world.pipes.PipeEscape;
import net.valdania.world.pipes.PipeMazeFeature;
import net.valdania.world.pipes.PipeWorld;
import net.valdania.world.station.StationWorld;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnknownMod implements ModInitializer {
    /**
     * Used both as the logger name and as the namespace in id(), so changing it changes every key
     * this class registers.
     */
    public static final String MOD_ID = "unknown";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * One shared instance for the whole process; the tick handler below only ticks it from the
     * first world branch.
     */
    public static final AnomalyEventDirector ANOMALY_DIRECTOR = new AnomalyEventDirector();

    // blocks
    public static final ComputerBlock COMPUTER_BLOCK = new ComputerBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_9629(5.0F, 3.6E06F).method_9626(class_2498.field_11533).method_29292().method_50012(class_3619.field_15972).method_22488());
    /**
     * The four chains starting here are identical apart from their class_2498 sound field;
     * BLOOD_SPLATTER reuses ClawMarksBlock with the same sound field as BLOOD.
     */
    public static final ClawMarksBlock CLAW_MARKS = new ClawMarksBlock(class_4970.class_2251.method_9637().method_9634().method_22488().method_9629(-1.0F, 3.6E06F).method_42327().method_9626(class_2498.field_27204));
    public static final BloodBlock BLOOD = new BloodBlock(class_4970.class_2251.method_9637().method_9634().method_22488().method_9629(-1.0F, 3.6E06F).method_42327().method_9626(class_2498.field_11545));
    public static final ClawMarksBlock BLOOD_SPLATTER = new ClawMarksBlock(class_4970.class_2251.method_9637().method_9634().method_22488().method_9629(-1.0F, 3.6E06F).method_42327().method_9626(class_2498.field_11545));
    public static final HairSnagBlock HAIR_SNAG = new HairSnagBlock(class_4970.class_2251.method_9637().method_9634().method_22488().method_9629(-1.0F, 3.6E06F).method_42327().method_9626(class_2498.field_11537));
    public static final FootprintsBlock FOOTPRINTS = new FootprintsBlock(class_4970.class_2251.method_9637().method_9634().method_22488().method_9629(-1.0F, 3.6E06F).method_42327().method_9626(class_2498.field_11529));
    /**
     * Unlike the four blocks above, this chain and VALVE's leave out the method_9634() call.
     */
    public static final PigCarcassBlock PIG_CARCASS = new PigCarcassBlock(class_4970.class_2251.method_9637().method_22488().method_9629(-1.0F, 3.6E06F).method_42327().method_9626(class_2498.field_11545));
    public static final ValveBlock VALVE = new ValveBlock(class_4970.class_2251.method_9637().method_22488().method_9629(-1.0F, 3.6E06F).method_42327().method_9626(class_2498.field_11533));
    /**
     * Declared before SHALLOW_WATER because static fields initialize in source order, and a
     * forward reference would see null; nothing else in this class uses it.
     */
    private static final class_2498 WADING = new class_2498(0.6F, 1.0F, class_3417.field_14810, class_3417.field_14998, class_3417.field_14834, class_3417.field_14998, class_3417.field_14810);
    public static final ShallowWaterBlock SHALLOW_WATER = new ShallowWaterBlock(class_4970.class_2251.method_9637().method_9634().method_22488().method_51371().method_9629(-1.0F, 3.6E06F).method_42327().method_23351(0.7F).method_9626(WADING));

    // items
    public static final class_1747 COMPUTER_ITEM = new class_1747(COMPUTER_BLOCK, new class_1792.class_1793());
    public static final LoupeItem LOUPE_ITEM = new LoupeItem(new class_1792.class_1793().method_7889(1).method_24359());

    // entity
    public static final class_1299<UnknownEntity> UNKNOWN_ENTITY = class_2378.method_10230(class_7923.field_41177, id("unknown_entity"), class_1299.class_1300.<UnknownEntity>method_5903(UnknownEntity::new, class_1311.field_6302).method_17687(0.7F, 2.6F).method_27299(64).method_5905(id("unknown_entity").toString()));
    /**
     * Takes UNKNOWN_ENTITY, so it must be declared after that field; the same ordering rule
     * applies to CRAWLER_SPAWN_EGG and CRAWLER.
     */
    public static final class_1792 UNKNOWN_SPAWN_EGG = new class_1826(UNKNOWN_ENTITY, 0x32361C, 0x8C1C1C, new class_1792.class_1793());
    // crawler
    public static final class_1299<CrawlerEntity> CRAWLER = class_2378.method_10230(class_7923.field_41177, id("crawler"), class_1299.class_1300.<CrawlerEntity>method_5903(CrawlerEntity::new, class_1311.field_6302).method_17687(1.65F, 1.98F).method_27299(64).method_5905(id("crawler").toString()));
    public static final class_1792 CRAWLER_SPAWN_EGG = new class_1826(CRAWLER, 0x050505, 0xD8D8D8, new class_1792.class_1793());

    /**
     * Not final and null until onInitialize assigns it; any code that reads it before then gets
     * null.
     */
    public static class_2591<ComputerBlockEntity> COMPUTER_BLOCK_ENTITY;

    /**
     * The same key is passed to method_39197 in onInitialize, which links it to UNKNOWN_TAB.
     */
    public static final class_5321<class_1761> UNKNOWN_TAB_KEY = class_5321.method_29179(class_7924.field_44688, id("unknown_tab"));
    /**
     * The icon supplier and the entries lambda are stored, not run here, so they read the item
     * fields only when the tab is built or shown.
     */
    public static final class_1761 UNKNOWN_TAB = FabricItemGroup.builder()
            .method_47320(() -> new class_1799(COMPUTER_ITEM))
            .method_47321(class_2561.method_43471("itemGroup.unknown.unknown_tab"))
            .method_47317((ctx, entries) -> {
                // Entries appear in the order they are added: computer, loupe, then the two spawn
                // eggs.
                entries.method_45421(COMPUTER_ITEM);
                entries.method_45421(LOUPE_ITEM);
                entries.method_45421(UNKNOWN_SPAWN_EGG);
                entries.method_45421(CRAWLER_SPAWN_EGG);
            })
            .method_47324();

    @Override
    public void onInitialize() {
        LOGGER.info("[UNKNOWN] Initializing mod systems...");

        // Each block gets its own id path under class_7923.field_41175. The item and block entity
        // for the computer reuse the path "computer" under other class_7923 fields.
        class_2378.method_10230(class_7923.field_41175, id("computer"), COMPUTER_BLOCK);
        class_2378.method_10230(class_7923.field_41175, id("claw_marks"), CLAW_MARKS);
        class_2378.method_10230(class_7923.field_41175, id("blood"), BLOOD);
        class_2378.method_10230(class_7923.field_41175, id("blood_splatter"), BLOOD_SPLATTER);
        class_2378.method_10230(class_7923.field_41175, id("hair_snag"), HAIR_SNAG);
        class_2378.method_10230(class_7923.field_41175, id("footprints"), FOOTPRINTS);
        class_2378.method_10230(class_7923.field_41175, id("pig_carcass"), PIG_CARCASS);
        class_2378.method_10230(class_7923.field_41175, id("valve"), VALVE);
        class_2378.method_10230(class_7923.field_41175, id("shallow_water"), SHALLOW_WATER);
        class_2378.method_10230(class_7923.field_41178, id("computer"), COMPUTER_ITEM);
        class_2378.method_10230(class_7923.field_41178, id("loupe"), LOUPE_ITEM);
        class_2378.method_10230(class_7923.field_41178, id("unknown_spawn_egg"), UNKNOWN_SPAWN_EGG);
        class_2378.method_10230(class_7923.field_41178, id("crawler_spawn_egg"), CRAWLER_SPAWN_EGG);
        // The builder binds ComputerBlockEntity::new to COMPUTER_BLOCK alone. The result is stored
        // so other code can refer to this block entity type.
        COMPUTER_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("computer"), class_2591.class_2592.method_20528(ComputerBlockEntity::new, new class_2248[]{COMPUTER_BLOCK}).method_11034(null));

        PipeWorld.register();

        // Pairs each entity type with the attributes from its own createAttributes(); both types
        // were registered earlier, during class loading.
        FabricDefaultAttributeRegistry.register(UNKNOWN_ENTITY, UnknownEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(CRAWLER, CrawlerEntity.createAttributes());

        class_2378.method_39197(class_7923.field_44687, UNKNOWN_TAB_KEY, UNKNOWN_TAB);

        // Of the three callback arguments, only the command dispatcher is passed on; the other two
        // are ignored.
        CommandRegistrationCallback.EVENT.register((d, reg, env) -> UnknownCommands.register(d));

        // Fabric requires a payload type to be registered before any receiver for it, so this
        // block must stay above the registerGlobalReceiver calls. Every playC2S type here gets a
        // receiver below. The six playS2C types have no receiver in this class.
        PayloadTypeRegistry.playC2S().register(HauntCameraPayload.TYPE, HauntCameraPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(LungeCameraPayload.TYPE, LungeCameraPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(EndHauntPayload.TYPE, EndHauntPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(BreakCameraPayload.TYPE, BreakCameraPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestScarePayload.TYPE, RequestScarePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(AcceptHousePayload.TYPE, AcceptHousePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ScareFlashPayload.TYPE, ScareFlashPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(StoryMarkersPayload.TYPE, StoryMarkersPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RecordCluePayload.TYPE, RecordCluePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(MarkBanishedPayload.TYPE, MarkBanishedPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DossierPayload.TYPE, DossierPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PipesInfoPayload.TYPE, PipesInfoPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PipeActionPayload.TYPE, PipeActionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(VisionActionPayload.TYPE, VisionActionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(VisionInfoPayload.TYPE, VisionInfoPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(NotifyPayload.TYPE, NotifyPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(StationActionPayload.TYPE, StationActionPayload.CODEC);

        // The join event runs off the server thread, so the four per-player syncs are queued
        // through srv.execute and run in the order shown.
        ServerPlayConnectionEvents.JOIN.register((h, s, srv) -> srv.execute(() -> {
            StoryStarter.sync(h.method_32311());
            Investigation.sync(h.method_32311());
            PipeEscape.onJoin(h.method_32311());
            VisionCorridor.onJoin(h.method_32311());
        }));
        ServerPlayNetworking.registerGlobalReceiver(PipeActionPayload.TYPE, (p, ctx) -> ctx.server().execute(() -> PipeEscape.handle(ctx.player(), p.action())));
        ServerPlayNetworking.registerGlobalReceiver(VisionActionPayload.TYPE, (p, ctx) -> ctx.server().execute(() -> VisionCorridor.handle(ctx.player(), p.action(), p.pos())));
        VisionCorridor.register();
        // The action integer picks one branch, and any value outside 0 to 8 is dropped without
        // effect. Actions 7 and 8 update StoryData for the player's world first and only then call
        // Investigation.sync, so the sync sees the new flag.
        ServerPlayNetworking.registerGlobalReceiver(StationActionPayload.TYPE, (p, ctx) -> ctx.server().execute(() -> {
            // 0 = case three mail read · 1 = case three close · 2 = station code attempt
            if (p.action() == 0) CaseThree.readMail(ctx.player());
            else if (p.action() == 1) CaseThree.close(ctx.player());
            else if (p.action() == 2) StationWorld.tryCode(ctx.player());
            else if (p.action() == 3) CaseFour.readMail(ctx.player()); // case four: mail
            else if (p.action() == 4) CaseFour.siegeDone(ctx.player(), false); // siege finished
            else if (p.action() == 5) CaseFour.close(ctx.player()); // case four close
            else if (p.action() == 6) CaseFour.restartNight(ctx.player()); // restart the night
            else if (p.action() == 7) { StoryData.get(ctx.player().method_51469()).markCase2Read(); Investigation.sync(ctx.player()); } // Case 2 mail
            else if (p.action() == 8) { StoryData.get(ctx.player().method_51469()).markSectorSeen(); Investigation.sync(ctx.player()); } // sector seen
        }));
        StationWorld.register();
        CaseFour.register();

        // The computer position comes from the client payload, and PcScare.tryTrigger receives it
        // with false as its third argument.
        ServerPlayNetworking.registerGlobalReceiver(RequestScarePayload.TYPE, (p, ctx) -> ctx.server().execute(() -> PcScare.tryTrigger(ctx.player(), p.computerPos(), false)));
        // The block entity at the payload's position is changed only if it is a
        // ComputerBlockEntity. Investigation.unlockAfterScreamer runs whether or not that check
        // matched.
        ServerPlayNetworking.registerGlobalReceiver(BreakCameraPayload.TYPE, (p, ctx) -> ctx.server().execute(() -> { class_2586 be = ctx.player().method_51469().method_8321(p.computerPos()); if (be instanceof ComputerBlockEntity cbe) cbe.setSignalBroken(true); Investigation.unlockAfterScreamer(ctx.player().method_51469()); }));
        ServerPlayNetworking.registerGlobalReceiver(HauntCameraPayload.TYPE, (p, ctx) -> ctx.server().execute(() -> DoorwayHaunt.tryActivate(ctx.player(), p.computerPos())));
        ServerPlayNetworking.registerGlobalReceiver(LungeCameraPayload.TYPE, (p, ctx) -> ctx.server().execute(() -> DoorwayHaunt.lungeAtLens(ctx.player())));
        // Unlike the two camera handlers above, this one uses only the sending player and reads
        // nothing from the payload.
        ServerPlayNetworking.registerGlobalReceiver(EndHauntPayload.TYPE, (p, ctx) -> ctx.server().execute(() -> DoorwayHaunt.endAllForPlayer(ctx.player())));
        ServerPlayNetworking.registerGlobalReceiver(AcceptHousePayload.TYPE, (p, ctx) -> ctx.server().execute(() -> StoryStarter.acceptHouse(ctx.player(), p.computerPos())));
        ServerPlayNetworking.registerGlobalReceiver(RecordCluePayload.TYPE, (p, ctx) -> ctx.server().execute(() -> Investigation.record(ctx.player(), p.clueId())));
        ServerPlayNetworking.registerGlobalReceiver(MarkBanishedPayload.TYPE, (p, ctx) -> ctx.server().execute(() -> Investigation.markCelebrated(ctx.player(), p.spared())));
        TunnelGuard.register();

        // Nine subsystems clear their session state here, so state from one server run does not
        // carry into the next server started in the same process.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> { StoryStarter.resetSession(); Investigation.resetSession(); VisionCorridor.resetSession(); DoorwayHaunt.resetSession(); PcScare.resetSession(); HatchSeal.resetSession(); PipeMazeFeature.resetSession(); StationWorld.resetSession(); CaseFour.resetSession(); });
        // Runs once for each world at the end of every server tick, and the else-if chain lets
        // each world take at most one branch.
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            // When method_8608() is false on the class_1937.field_25179 world, ten subsystems tick
            // there in a fixed order. These include PipeWorld.tick and StationWorld.tickOverworld,
            // which run from this world and not from their own.
            if (!world.method_8608() && world.method_27983().equals(class_1937.field_25179)) {
                DoorwayHaunt.tickLocks(world); PcScare.tick(world); StoryStarter.tick(world); Investigation.tick(world); PipeWorld.tick(world); HatchSeal.tick(world); CaseThree.tick(world); CaseFour.tick(world); StationWorld.tickOverworld(world); ANOMALY_DIRECTOR.tick(world);
            } else if (world.method_27983().equals(PipeWorld.PIPES) && !world.method_18456().isEmpty()) {
                PipeMazeFeature.ensureMirror(world);
            } else if (world.method_27983().equals(StationWorld.STATION) && !world.method_18456().isEmpty()) {
                StationWorld.tickStation(world);
            }
        });

        LOGGER.info("[UNKNOWN] Systems loaded. Anomaly Director is watching.");
    }

    /**
     * Builds a class_2960 from MOD_ID and the given path; for example, id("loupe") uses namespace
     * "unknown" and path "loupe".
     */
    public static class_2960 id(String path) { return class_2960.method_60655(MOD_ID, path); }
}
