/*
 * Registers the operator-only "unknown" command tree. Its subcommands give the computer item,
 * spawn and clear the stalker entity, read and change per-player anomaly levels, force story and
 * case states, send the player into the pipe and station areas, rebuild the office and house
 * structures and trigger a computer scare. Each branch is a lambda or a private helper that takes
 * the source's player or a server level, calls into the mod's world, story and anomaly classes,
 * and reports back through msg. Story-changing branches mutate StoryData first, then call
 * Investigation.sync, then resync online players where shown. Block searches scan fixed boxes with
 * one reusable mutable cursor, and results are 1 or 0, or a count or level.
 */
package net.valdania.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.valdania.UnknownMod;
import net.valdania.anomaly.AnomalyManager;

public class UnknownCommands {

    /**
     * Builds the whole tree in one dispatcher.register call, so the permission check on the root
     * literal covers every subcommand. Branches that call method_9207 need a player behind the
     * source, because that accessor throws CommandSyntaxException otherwise, as the throws clause
     * on rebuildOffice reflects.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The requires predicate passes only sources for which method_9259(2) holds, which gates
        // every nested literal at permission level 2.
        dispatcher.register(class_2170.method_9247("unknown").requires(source -> source.method_9259(2))
                // ── base
                .then(class_2170.method_9247("give_computer")
                        .executes(context -> {
                            // Adds one new stack of the computer item through method_7394. The
                            // returned value is not checked, and the success message is sent
                            // either way.
                            class_3222 player = context.getSource().method_9207();
                            player.method_31548().method_7394(new class_1799(UnknownMod.COMPUTER_ITEM));
                            context.getSource().method_9226(() -> msg(class_124.field_1060, "unknown.cmd.computer_added"), false);
                            return 1;
                        }))

                // ── stalker
                .then(class_2170.method_9247("stalker")
                        .then(class_2170.method_9247("spawn")
                                .executes(ctx -> spawnStalker(ctx.getSource(), 35)))
                        .then(class_2170.method_9247("spawn_at_distance")
                                .executes(ctx -> spawnStalker(ctx.getSource(), 40)))
                        .then(class_2170.method_9247("peek")
                                .executes(ctx -> spawnStalker(ctx.getSource(), 20)))
                        .then(class_2170.method_9247("window_peek")
                                .executes(context -> {
                                    // window_peek finds the closest glass-like block, steps one
                                    // block out toward its first air side and drops to the
                                    // heightmap top there. Example: window at y 70 and outside
                                    // ground top at y 64; if y 69 and y 70 of that column are both
                                    // air, the stalker stands at y 69 instead of 64.
                                    class_3222 player = context.getSource().method_9207();
                                    class_3218 level = player.method_51469();

                                    class_2338 playerPos = player.method_24515();

                                    // Look for a nearby glass block – within 24 blocks horizontally
                                    class_2338 window = findNearbyWindow(level, playerPos, 24);
                                    // When the scan matches nothing, the branch reports an error,
                                    // spawns nothing and returns 0.
                                    if (window == null) {
                                        context.getSource().method_9213(
                                                msg(class_124.field_1061, "unknown.cmd.window_not_found"));
                                        return 0;
                                    }

                                    // Spawn the stalker just outside the window at ground level
                                    class_2350 outward = guessOutward(level, window);
                                    // Offsetting once in the air-facing direction selects the
                                    // column just outside the glass.
                                    class_2338 spawnAt = window.method_10093(outward);
                                    // method_8598 answers with the heightmap top of the x,z
                                    // column, so the y of the offset position has no effect here.
                                    spawnAt = level.method_8598(
                                            net.minecraft.class_2902.class_2903.field_13203,
                                            spawnAt);

                                    // Prefer the spot one block below the window height if there is room to stand
                                    class_2338 atWindow = new class_2338(spawnAt.method_10263(),
                                            window.method_10264() - 1, spawnAt.method_10260());
                                    // Both the block and the one above it must be air, giving two
                                    // free blocks for the entity to stand in.
                                    if (level.method_8320(atWindow).method_26215()
                                            && level.method_8320(atWindow.method_10084()).method_26215())
                                        spawnAt = atWindow;

                                    // A separate final copy is needed because spawnAt is
                                    // reassigned above, and the feedback lambda can only capture
                                    // an effectively final variable.
                                    class_2338 finalSpawn = spawnAt;
                                    // method_5883 may yield null; then the branch returns 0 and
                                    // sends no message at all.
                                    net.valdania.entity.UnknownEntity entity =
                                            net.valdania.UnknownMod.UNKNOWN_ENTITY.method_5883(level);
                                    if (entity != null) {
                                        // Adding 0.5 to x and z centers the entity on the block.
                                        // Yaw and pitch are both zero, so its facing does not
                                        // depend on the window's side.
                                        entity.method_5808(
                                                finalSpawn.method_10263() + 0.5,
                                                finalSpawn.method_10264(),
                                                finalSpawn.method_10260() + 0.5,
                                                0f, 0f);
                                        level.method_8649(entity);
                                        context.getSource().method_9226(
                                                () -> msg(class_124.field_1061, "unknown.cmd.window_peek",
                                                        finalSpawn.method_23854()), false);
                                        return 1;
                                    }
                                    return 0;
                                }))
                        .then(class_2170.method_9247("clear")
                                .executes(context -> {
                                    // clear gathers every UnknownEntity in the executing player's
                                    // bounding box grown by 128 blocks. It searches the source's
                                    // level, but the box is centered on the player.
                                    class_3218 level = context.getSource().method_9225();
                                    var entities = level.method_18467(
                                            net.valdania.entity.UnknownEntity.class,
                                            context.getSource().method_9207().method_5829().method_1014(128));
                                    // The size is taken before vanish runs on each entity, so the
                                    // count and the command result describe the list as collected;
                                    // an empty list returns 0.
                                    int count = entities.size();
                                    for (var ent : entities)
                                        ent.vanish(level,"command");
                                    context.getSource().method_9226(
                                            () -> msg(class_124.field_1060, "unknown.cmd.entities_removed", count), false);
                                    return count;
                                })))

                // ── anomaly
                .then(class_2170.method_9247("anomaly")
                        .then(class_2170.method_9247("get")
                                .executes(context -> {
                                    // get returns the raw anomaly level as the command result, so
                                    // a player at level 0 yields result 0. The message shows the
                                    // level through outOf100.
                                    class_3222 player = context.getSource().method_9207();
                                    AnomalyManager mgr = AnomalyManager.get(player.method_51469());
                                    int level = mgr.getLevel(player.method_5667());
                                    context.getSource().method_9226(
                                            () -> msg(class_124.field_1065, "unknown.cmd.anomaly_get",
                                                    player.method_5477(), outOf100(level)), false);
                                    return level;
                                }))
                        .then(class_2170.method_9247("set")
                                .then(class_2170.method_9244("value", IntegerArgumentType.integer(0, 100))
                                        .executes(context -> {
                                            // The argument type restricts value to 0..100, so the
                                            // parser rejects anything outside that range before
                                            // this lambda runs.
                                            class_3222 player = context.getSource().method_9207();
                                            int value = IntegerArgumentType.getInteger(context, "value");
                                            AnomalyManager.get(player.method_51469()).setLevel(player.method_5667(), value);
                                            context.getSource().method_9226(
                                                    () -> msg(class_124.field_1065, "unknown.cmd.anomaly_set",
                                                            outOf100(value)), false);
                                            return value;
                                        })))
                        .then(class_2170.method_9247("add")
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(-100, 100))
                                        .executes(context -> {
                                            // add accepts -100..100. The shown and returned level
                                            // is what addLevel reports, so any limits on the
                                            // stored level are handled inside addLevel.
                                            class_3222 player = context.getSource().method_9207();
                                            int amount = IntegerArgumentType.getInteger(context, "amount");
                                            int newLevel = AnomalyManager.get(player.method_51469())
                                                    .addLevel(player.method_5667(), amount);
                                            context.getSource().method_9226(
                                                    () -> msg(class_124.field_1065, "unknown.cmd.anomaly_add",
                                                            outOf100(newLevel)), false);
                                            return newLevel;
                                        })))
                        // тест-триггер: принудительное событие
                        .then(class_2170.method_9247("trigger")
                                .executes(context -> {
                                    // trigger raises a level below 50 to exactly 50 only around
                                    // the forceEvent call and writes the old value back after it.
                                    // Example: level 12 becomes 50, the event is forced, then the
                                    // level is set to 12 again. Levels of 50 or more are never
                                    // touched.
                                    class_3222 player = context.getSource().method_9207();
                                    class_3218 level = player.method_51469();
                                    AnomalyManager mgr = AnomalyManager.get(level);
                                    int current = mgr.getLevel(player.method_5667());
                                    if (current < 50) {
                                        mgr.setLevel(player.method_5667(), 50);
                                    }
                                    net.valdania.UnknownMod.ANOMALY_DIRECTOR.forceEvent(player, level);
                                    if (current < 50) {
                                        mgr.setLevel(player.method_5667(), current);
                                    }
                                    context.getSource().method_9226(
                                            () -> msg(class_124.field_1061, "unknown.cmd.anomaly_triggered"),
                                            false);
                                    return 1;
                                })))

                // ── story
                .then(class_2170.method_9247("story")
                        .then(class_2170.method_9247("start")
                                .executes(context -> {
                                    // Maps the boolean from StoryStarter.begin to 1 or 0 and sends
                                    // no feedback of its own.
                                    class_3222 player = context.getSource().method_9207();
                                    boolean ok = net.valdania.world.StoryStarter.begin(
                                            player.method_51469(), player);
                                    return ok ? 1 : 0;
                                })))

                // ── office
                .then(class_2170.method_9247("office")
                        .then(class_2170.method_9247("rebuild")
                                .executes(context -> rebuildOffice(context.getSource()))))

                .then(class_2170.method_9247("house")
                        .then(class_2170.method_9247("rebuild")
                                .executes(context -> rebuildHouse(context.getSource()))))

                // ── case001
                .then(class_2170.method_9247("case001")
                        .then(class_2170.method_9247("vision")
                                .executes(context -> {
                                    // Reports the no-computer error and returns 0 whenever
                                    // VisionCorridor.enterNear answers false.
                                    if (!net.valdania.world.VisionCorridor.enterNear(context.getSource().method_9207())) {
                                        context.getSource().method_9213(msg(class_124.field_1061,
                                                "unknown.cmd.case001_no_pc"));
                                        return 0;
                                    }
                                    return 1;
                                }))
                        .then(class_2170.method_9247("finish")
                                .executes(context -> {
                                    // Reopens the case-1 verdict in the source level's StoryData,
                                    // then syncs the investigation for that same level so the
                                    // change is pushed out.
                                    net.valdania.world.StoryData.get(context.getSource().method_9225())
                                            .reopenCase1Verdict();
                                    net.valdania.world.Investigation.sync(context.getSource().method_9225());
                                    context.getSource().method_9226(
                                            () -> msg(class_124.field_1060, "unknown.cmd.case001_finish"),
                                            false);
                                    return 1;
                                }))
                        .then(class_2170.method_9247("spawn")
                                .executes(context -> {
                                    // case001 spawn aims 18 blocks along the horizontal part of
                                    // the look vector, snaps to the heightmap top and shifts the
                                    // origin hint 5 blocks lower on both x and z. Example: a
                                    // player at (100,64,100) facing straight along +z gives target
                                    // (100,64,118), ground (100,y,118) and hint (95,y,113).
                                    class_3222 player = context.getSource().method_9207();
                                    class_3218 level = player.method_51469();
                                    net.minecraft.class_243 look = player.method_5828(1).method_1029();
                                    net.minecraft.class_243 target = player.method_19538()
                                            .method_1031(look.field_1352 * 18, 0, look.field_1350 * 18);
                                    class_2338 groundHint = level.method_8598(
                                            net.minecraft.class_2902.class_2903.field_13203,
                                            class_2338.method_49638(target));
                                    class_2338 originHint = new class_2338(
                                            groundHint.method_10263() - 5,
                                            groundHint.method_10264(),
                                            groundHint.method_10260() - 5);
                                    net.valdania.world.AbandonedHouseGenerator.HouseResult result =
                                            net.valdania.world.AbandonedHouseGenerator.generate(level, originHint);
                                    // Raises the player's anomaly level to at least 25 and leaves
                                    // any higher level as it is. AnomalyManager.get is called once
                                    // for the read and once for the write.
                                    net.valdania.anomaly.AnomalyManager.get(level).setLevel(
                                            player.method_5667(),
                                            Math.max(25,
                                                    net.valdania.anomaly.AnomalyManager.get(level).getLevel(player.method_5667())));
                                    // The feedback chains four colored lines separated by
                                    // newlines. They show the header, the entrance at the result
                                    // origin offset by (5,1,0), the basement computer position and
                                    // the doorway position, each as a short coordinate string.
                                    context.getSource().method_9226(() -> msg(class_124.field_1060,
                                                    "unknown.cmd.case001_spawned")
                                            .method_27693("\n")
                                            .method_10852(msg(class_124.field_1080,
                                                    "unknown.cmd.case001_entrance",
                                                    result.origin().method_10069(5, 1, 0).method_23854()))
                                            .method_27693("\n")
                                            .method_10852(msg(class_124.field_1080,
                                                    "unknown.cmd.case001_basement_pc",
                                                    result.computerPos().method_23854()))
                                            .method_27693("\n")
                                            .method_10852(msg(class_124.field_1080,
                                                    "unknown.cmd.case001_doorway",
                                                    result.doorwayPos().method_23854())),
                                            false);
                                    return 1;
                                })))

                // ── pipes ──────────────────────────────────
                .then(class_2170.method_9247("pipes")
                        .executes(context -> net.valdania.world.pipes.PipeWorld.enter(
                                context.getSource().method_9207()) ? 1 : 0)
                        .then(class_2170.method_9247("room")
                                .executes(context -> net.valdania.world.pipes.PipeWorld.enterRoom(
                                        context.getSource().method_9207()) ? 1 : 0))
                        .then(class_2170.method_9247("mirror")
                                .executes(context -> net.valdania.world.pipes.PipeWorld.enterMirror(
                                        context.getSource().method_9207()) ? 1 : 0))
                        .then(class_2170.method_9247("escape")
                                .executes(context -> net.valdania.world.pipes.PipeEscape.startChase(
                                        context.getSource().method_9207()) ? 1 : 0)))

                // ── case002 ─────────────────────────────────
                .then(class_2170.method_9247("case002")
                        .then(class_2170.method_9247("reset")
                                .executes(context -> {
                                    // Clears case-2 data in the source level's StoryData, then
                                    // syncs the investigation so the reset reaches clients.
                                    net.valdania.world.StoryData.get(context.getSource().method_9225()).clearCase2();
                                    net.valdania.world.Investigation.sync(context.getSource().method_9225());
                                    context.getSource().method_9226(
                                            () -> msg(class_124.field_1060, "unknown.cmd.case002_reset"), false);
                                    return 1;
                                }))
                        .then(class_2170.method_9247("hunter")
                                .then(class_2170.method_9247("on")
                                        .executes(context -> setHunterSpared(context.getSource(), true)))
                                .then(class_2170.method_9247("off")
                                        .executes(context -> setHunterSpared(context.getSource(), false)))))

                // ── station ─────────────────────────────────
                .then(class_2170.method_9247("station")
                        .executes(context -> net.valdania.world.station.StationWorld.enter(
                                context.getSource().method_9207()) ? 1 : 0)
                        .then(class_2170.method_9247("hall")
                                .executes(context -> net.valdania.world.station.StationWorld.enterHall(
                                        context.getSource().method_9207()) ? 1 : 0)))

                // ── case003 ─────────────────────────────────
                .then(class_2170.method_9247("case003")
                        .then(class_2170.method_9247("mail")
                                .executes(context -> {
                                    // Works on the server's method_30002 level rather than the
                                    // source's level, so the command reads the same data whichever
                                    // dimension it is run from. If case 2 is still open, clues 8,
                                    // 16 and 32 are added and the case is closed before delivery
                                    // is attempted.
                                    class_3218 level = context.getSource().method_9211().method_30002();
                                    net.valdania.world.StoryData data =
                                            net.valdania.world.StoryData.get(level);
                                    if (!data.isCase2Closed()) {
                                        data.addClue(8);
                                        data.addClue(16);
                                        data.addClue(32);
                                        data.closeCase2();
                                    }
                                    // A false return from CaseThree.deliver ends the command with
                                    // an error and result 0. Clue and close changes made above are
                                    // kept.
                                    if (!net.valdania.world.CaseThree.deliver(level)) {
                                        context.getSource().method_9213(msg(class_124.field_1061,
                                                "unknown.cmd.case003_no_vent"));
                                        return 0;
                                    }
                                    // The vent position is read only after a successful delivery,
                                    // and its three coordinates fill the message placeholders.
                                    class_2338 vent = data.getStationVent();
                                    context.getSource().method_9226(
                                            () -> msg(class_124.field_1060, "unknown.cmd.case003_mail",
                                                    vent.method_10263(), vent.method_10264(), vent.method_10260()),
                                            false);
                                    return 1;
                                }))
                        .then(class_2170.method_9247("valves")
                                .executes(context -> {
                                    // Hands the server to StationWorld.debugCloseValves and
                                    // reports success without checking any outcome.
                                    net.valdania.world.station.StationWorld.debugCloseValves(
                                            context.getSource().method_9211());
                                    context.getSource().method_9226(
                                            () -> msg(class_124.field_1060, "unknown.cmd.case003_valves"), false);
                                    return 1;
                                }))
                        .then(class_2170.method_9247("reset")
                                .executes(context -> {
                                    // Clears case 3 in the overworld data and syncs the
                                    // investigation. It then resyncs the story for every player in
                                    // the server's player list, not only the one who ran the
                                    // command.
                                    class_3218 level = context.getSource().method_9211().method_30002();
                                    net.valdania.world.StoryData.get(level).clearCase3();
                                    net.valdania.world.Investigation.sync(level);
                                    for (class_3222 p : context.getSource().method_9211()
                                            .method_3760().method_14571())
                                        net.valdania.world.StoryStarter.sync(p);
                                    context.getSource().method_9226(
                                            () -> msg(class_124.field_1060, "unknown.cmd.case003_reset"), false);
                                    return 1;
                                })))

                // ── case004 ─────────────────────────────────
                .then(class_2170.method_9247("case004")
                        .then(class_2170.method_9247("mail")
                                .executes(context -> {
                                    // Follows the same order as case003 mail. If case 3 is open,
                                    // it adds clue 33728 and closes the case, then fails with an
                                    // error when CaseFour.deliver returns false.
                                    class_3218 level = context.getSource().method_9211().method_30002();
                                    net.valdania.world.StoryData data =
                                            net.valdania.world.StoryData.get(level);
                                    if (!data.isCase3Closed()) {
                                        data.addClue(33728);
                                        data.closeCase3();
                                    }
                                    if (!net.valdania.world.CaseFour.deliver(level)) {
                                        context.getSource().method_9213(msg(class_124.field_1061,
                                                "unknown.cmd.case004_no_terminal"));
                                        return 0;
                                    }
                                    // The coordinates reported come from ArchiveBuilder.hatch
                                    // applied to the stored archive position, not from deliver.
                                    class_2338 hatch = net.valdania.world.ArchiveBuilder
                                            .hatch(data.getArchive());
                                    context.getSource().method_9226(
                                            () -> msg(class_124.field_1060, "unknown.cmd.case004_mail",
                                                    hatch.method_10263(), hatch.method_10264(), hatch.method_10260()),
                                            false);
                                    return 1;
                                }))
                        .then(class_2170.method_9247("night")
                                .executes(context -> {
                                    // night uses the executing player's level, unlike the mail and
                                    // reset branches, which use the server's method_30002 level.
                                    class_3222 player = context.getSource().method_9207();
                                    net.valdania.world.StoryData data =
                                            net.valdania.world.StoryData.get(player.method_51469());
                                    // Adds clue 1835008 before CaseFour.siegeDone is called with
                                    // true.
                                    data.addClue(1835008);
                                    net.valdania.world.CaseFour.siegeDone(player, true);
                                    context.getSource().method_9226(
                                            () -> msg(class_124.field_1060, "unknown.cmd.case004_night"), false);
                                    return 1;
                                }))
                        .then(class_2170.method_9247("reset")
                                .executes(context -> {
                                    // Mirrors case003 reset for case 4: it clears the case, syncs
                                    // the investigation and resyncs each player in the server
                                    // list.
                                    class_3218 level = context.getSource().method_9211().method_30002();
                                    net.valdania.world.StoryData.get(level).clearCase4();
                                    net.valdania.world.Investigation.sync(level);
                                    for (class_3222 p : context.getSource().method_9211()
                                            .method_3760().method_14571())
                                        net.valdania.world.StoryStarter.sync(p);
                                    context.getSource().method_9226(
                                            () -> msg(class_124.field_1060, "unknown.cmd.case004_reset"), false);
                                    return 1;
                                })))

                // ── pcscare ─────────────────────────────────
                .then(class_2170.method_9247("scare")
                        .then(class_2170.method_9247("pc")
                                .executes(context -> {
                            class_3222 player = context.getSource().method_9207();
                            // findNearbyComputer accepts only basement terminals. A missing
                            // terminal and a refused PcScare.tryTrigger call report different
                            // errors, and both return 0.
                            class_2338 computer = findNearbyComputer(player);
                            if (computer == null) {
                                context.getSource().method_9213(msg(class_124.field_1061,
                                        "unknown.cmd.scare_no_pc"));
                                return 0;
                            }
                            if (!net.valdania.world.PcScare.tryTrigger(player, computer, true)) {
                                context.getSource().method_9213(msg(class_124.field_1061,
                                        "unknown.cmd.scare_failed"));
                                return 0;
                            }
                            context.getSource().method_9226(
                                    () -> msg(class_124.field_1061, "unknown.cmd.scare_done"), false);
                            return 1;
                        })))

                // ── status ──────────────────────────────────
                .then(class_2170.method_9247("status")
                        .executes(context -> {
                            // Sends one translatable line with no arguments and always returns 1.
                            context.getSource().method_9226(
                                    () -> msg(class_124.field_1065, "unknown.cmd.status"), false);
                            return 1;
                        }))
        );
    }

    /**
     * Places the stalker on the heightmap top at a point distance blocks ahead of the player. The
     * look vector is normalized in three dimensions before its y is dropped, so looking up or down
     * shortens the reach. Example: looking 60 degrees down leaves a horizontal length of 0.5, so
     * distance 35 lands 17.5 blocks away. Any exception, including one from a source without a
     * player, becomes the stalker_failed error with result 0.
     */
    private static int spawnStalker(class_2168 source, int distance) {
        try {
            class_3222 player = source.method_9207();
            class_3218 level = player.method_51469();
            net.minecraft.class_243 look = player.method_5828(1).method_1029();
            net.minecraft.class_243 target = player.method_19538().method_1031(look.field_1352 * distance, 0, look.field_1350 * distance);
            class_2338 pos = level.method_8598(net.minecraft.class_2902.class_2903.field_13203, class_2338.method_49638(target));
            net.valdania.entity.UnknownEntity entity = net.valdania.UnknownMod.UNKNOWN_ENTITY.method_5883(level);
            // A null entity returns 0 silently, unlike the exception path, which sends an error.
            if (entity == null) return 0;
            entity.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0, 0);
            level.method_8649(entity);
            source.method_9226(() -> msg(class_124.field_1061, "unknown.cmd.stalker_spawned", distance), false);
            return 1;
        } catch (Exception e) {
            source.method_9213(msg(class_124.field_1061, "unknown.cmd.stalker_failed"));
            return 0;
        }
    }



    /**
     * Scans 2r+1 by 11 by 2r+1 positions, with y running from -4 to +6, so radius 24 means
     * 49*11*49 = 26,411 checks. Each position is tested against a block tag, three specific blocks
     * and a key string containing "glass". It keeps the least squared distance, and strict
     * less-than lets the first position reached in x, y, z loop order win ties. Returns null when
     * nothing matches.
     */
    private static class_2338 findNearbyWindow(class_3218 level, class_2338 center, int radius) {
        class_2338.class_2339 cursor = new class_2338.class_2339();
        class_2338 best = null;
        double bestDist = Double.MAX_VALUE;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -4; dy <= 6; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.method_10103(
                            center.method_10263() + dx,
                            center.method_10264() + dy,
                            center.method_10260() + dz);

                    if (level.method_8320(cursor).method_26164(net.minecraft.class_3481.field_15490)
                            || level.method_8320(cursor).method_27852(net.minecraft.class_2246.field_10033)
                            || level.method_8320(cursor).method_27852(net.minecraft.class_2246.field_10285)
                            || level.method_8320(cursor).method_27852(net.minecraft.class_2246.field_9991)
                            || level.method_8320(cursor).method_26204().method_9539()
                            .contains("glass")) {

                        double d = center.method_10262(cursor);
                        if (d < bestDist) {
                            bestDist = d;
                            // The cursor is mutable and reused for every position, so an immutable
                            // copy is stored. Keeping the cursor itself would leave best tracking
                            // the last scanned position.
                            best = cursor.method_10062();
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Stores the hunter flag in the source level's StoryData and syncs the investigation. It
     * chooses the spared or banished message from the flag and always returns 1.
     */
    private static int setHunterSpared(class_2168 source, boolean spared) {
        net.valdania.world.StoryData.get(source.method_9225()).setHunterSpared(spared);
        net.valdania.world.Investigation.sync(source.method_9225());
        source.method_9226(
                () -> msg(class_124.field_1060, spared
                        ? "unknown.cmd.hunter_spared" : "unknown.cmd.hunter_banished"), false);
        return 1;
    }

    /** Regenerates the field office near the player, carrying over the old office computer's state. */
    private static int rebuildOffice(class_2168 source)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        class_3222 player = source.method_9207();
        class_3218 level = player.method_51469();
        net.valdania.world.StoryData data = net.valdania.world.StoryData.get(level);

        // An office door equal to class_2338.field_10980 counts as no office, and no search is
        // made. Otherwise the old field-office computer is found and its data is saved before
        // generate runs.
        net.valdania.block.entity.ComputerBlockEntity old = data.getOfficeDoor().equals(class_2338.field_10980)
                ? null : findOfficeComputer(level, data.getOfficeDoor());
        class_2338 oldPos = old == null ? null : old.method_11016();
        // saved is null exactly when old is null. So whenever saved is used below, oldPos is
        // non-null as well.
        class_2487 saved = old == null ? null : old.method_38244(level.method_30349());

        // The new office origin is the player's block shifted -9 on x and +4 on z, at the same y.
        class_2338 at = player.method_24515();
        net.valdania.world.OfficeGenerator.OfficeResult office =
                net.valdania.world.OfficeGenerator.generate(level,
                        new class_2338(at.method_10263() - 9, at.method_10264(), at.method_10260() + 4));
        // Saved data is loaded only if a ComputerBlockEntity stands at the new computer position.
        // It is then marked changed, and method_8413 is called with the same state as old and new
        // and flag 3, so listeners learn of the loaded data without the block changing.
        if (saved != null && level.method_8321(office.computerPos())
                instanceof net.valdania.block.entity.ComputerBlockEntity fresh) {
            fresh.method_58690(saved, level.method_30349());
            fresh.method_5431();
            class_2680 state = level.method_8320(office.computerPos());
            level.method_8413(office.computerPos(), state, state, 3);
            // The old block becomes field_10124's default state only if it is at a different
            // position and is still the mod's computer block. A rebuild whose computer lands on
            // the old spot keeps the loaded computer.
            if (!oldPos.equals(office.computerPos())
                    && level.method_8320(oldPos).method_27852(net.valdania.UnknownMod.COMPUTER_BLOCK)) {
                level.method_8652(oldPos, net.minecraft.class_2246.field_10124.method_9564(), 3);
            }
        }
        // Only a started story has its stored office door moved: to the computer position once the
        // house is accepted, otherwise to the new door. After that, each player in this level is
        // resynced.
        if (data.isStarted()) {
            data.setOfficeDoor(data.isHouseAccepted()
                    ? office.computerPos() : office.doorPos());
            for (class_3222 online : level.method_18456())
                net.valdania.world.StoryStarter.sync(online);
        }
        // The state-moved line is appended only when old data was carried over; otherwise an empty
        // text is appended, leaving the message unchanged.
        source.method_9226(() -> msg(class_124.field_1060, "unknown.cmd.office_rebuilt",
                office.computerPos().method_23854())
                .method_10852(saved != null
                        ? msg(class_124.field_1080, "unknown.cmd.office_state_moved")
                        : class_2561.method_43473()), false);
        return 1;
    }

    /**
     * Regenerates the abandoned house at the origin derived from the stored door on the server's
     * method_30002 level. It fails with an error while the door is still the field_10980 sentinel,
     * because no house has been recorded.
     */
    private static int rebuildHouse(class_2168 source) {
        class_3218 level = source.method_9211().method_30002();
        net.valdania.world.StoryData data = net.valdania.world.StoryData.get(level);
        class_2338 door = data.getHouseDoor();
        if (door.equals(class_2338.field_10980)) {
            source.method_9213(msg(class_124.field_1061, "unknown.cmd.house_missing"));
            return 0;
        }

        net.valdania.world.AbandonedHouseGenerator.HouseResult house =
                net.valdania.world.AbandonedHouseGenerator.generate(level,
                        net.valdania.world.HunterHouse.originFromDoor(door));
        // Retargets the story to the new doorway and passes the current next lead back in
        // unchanged.
        data.retargetHouse(house.doorwayPos(), data.getNextLead());
        // The hair and track positions are reset to the sentinel unless clue 2 or clue 4,
        // respectively, is already held.
        if (!data.hasClue(2)) data.setHair(class_2338.field_10980);
        if (!data.hasClue(4)) data.setTrack(class_2338.field_10980);

        // If a field-office computer is found near the stored office door, its house origin is
        // updated to the new doorway. A missing office is skipped without error.
        net.valdania.block.entity.ComputerBlockEntity office = data.getOfficeDoor().equals(class_2338.field_10980)
                ? null
                : findOfficeComputer(level, data.getOfficeDoor());
        if (office != null) office.setHouseOrigin(house.doorwayPos());
        net.valdania.world.Investigation.sync(level);
        // Resyncs every player in the server list after the investigation sync, so all clients see
        // the retargeted house.
        for (class_3222 online : level.method_8503().method_3760().method_14571())
            net.valdania.world.StoryStarter.sync(online);

        source.method_9226(() -> msg(class_124.field_1060, "unknown.cmd.house_rebuilt",
                house.doorwayPos().method_23854()), false);
        return 1;
    }

    /**
     * Builds a translatable text from the key and the arguments, which fill the key's
     * placeholders, then colors the whole component.
     */
    private static class_5250 msg(class_124 color, String key, Object... args) {
        return class_2561.method_43469(key, args).method_27692(color);
    }

    /**
     * Renders a literal "value / 100" in one fixed color; for example, 42 becomes "42 / 100".
     */
    private static class_2561 outOf100(int value) {
        return class_2561.method_43470(value + " / 100").method_27692(class_124.field_1061);
    }

    /**
     * Scans 25 by 12 by 25 positions around near, with y from -3 to +8. It returns the first
     * computer flagged as a field office in x, y, z loop order, which is not necessarily the
     * nearest, and null when there is none. The block entity itself is returned, so the mutable
     * cursor needs no copy.
     */
    private static net.valdania.block.entity.ComputerBlockEntity findOfficeComputer(class_3218 level,
                                                                                       class_2338 near) {
        class_2338.class_2339 cursor = new class_2338.class_2339();
        for (int dx = -12; dx <= 12; dx++)
            for (int dy = -3; dy <= 8; dy++)
                for (int dz = -12; dz <= 12; dz++) {
                    cursor.method_10103(near.method_10263() + dx, near.method_10264() + dy,
                            near.method_10260() + dz);
                    if (level.method_8321(cursor)
                            instanceof net.valdania.block.entity.ComputerBlockEntity computer
                            && computer.isFieldOffice()) return computer;
                }
        return null;
    }

    /**
     * Picks the nearest basement terminal by squared distance in a 17 by 9 by 17 box centered on
     * the player's block. It copies the cursor for the same reason as findNearbyWindow and returns
     * null when no terminal is found.
     */
    private static class_2338 findNearbyComputer(class_3222 player) {
        class_2338 center = player.method_24515();
        class_2338.class_2339 cursor = new class_2338.class_2339();
        class_2338 best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dx = -8; dx <= 8; dx++)
            for (int dy = -4; dy <= 4; dy++)
                for (int dz = -8; dz <= 8; dz++) {
                    cursor.method_10103(center.method_10263() + dx, center.method_10264() + dy,
                            center.method_10260() + dz);
                    if (player.method_51469().method_8321(cursor)
                            instanceof net.valdania.block.entity.ComputerBlockEntity computer
                            && computer.isBasementTerminal()) {
                        double d = center.method_10262(cursor);
                        if (d < bestDist) {
                            bestDist = d;
                            best = cursor.method_10062();
                        }
                    }
                }
        return best;
    }

    /**
     * Returns the first direction, in field_11062's iteration order, whose neighbor of the window
     * is air, so for a window with air on two sides the earlier direction wins. If no neighbor is
     * air, it falls back to class_2350.field_11043.
     */
    private static class_2350 guessOutward(class_3218 level, class_2338 window) {
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            class_2338 outside = window.method_10093(dir);
            if (level.method_8320(outside).method_26215()) return dir;
        }
        return class_2350.field_11043;
    }
}
