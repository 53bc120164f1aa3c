/*
 * Starts the story on the server and finishes its sites afterwards. Before the start, tick counts
 * calls while a player is online and then calls begin for the first player. begin searches outward
 * from that player for an office, a house and a tunnel site, loads their chunks, runs the three
 * generators and records the result in StoryData. After the start, tick runs one-off finishing
 * steps instead, guarded by static flags that resetSession clears. sync turns StoryData into a
 * marker payload for one player, and acceptHouse and pushCase2ToOffice update StoryData or the
 * office computer before resyncing.
 */
package net.valdania.world;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.network.NotifyPayload;
import net.valdania.network.StoryMarkersPayload;

/**
 * Starts case 1: picks and builds the office, house and tunnel sites around the first player, then
 * finishes the built sites once their chunks are loaded. The house prefers forest; the tunnel only
 * needs dry ground.
 */
public final class StoryStarter {

    /**
     * Minimum ring radius for the house search around the office; LEAD_DISTANCE plays the same
     * role for the lead search around the house.
     */
    private static final int HOUSE_MIN_DISTANCE = 400;
    private static final int LEAD_DISTANCE = 200;
    private static final int MAIN_PAD = 80;

    // Cap on forest candidates examined per house search.
    private static final int FOREST_TRIES = 48;

    /**
     * Counts tick calls while a player is online and the story has not started; begin is tried
     * when it reaches 80, and a negative value lengthens the wait.
     */
    private static int armTicks;
    /**
     * These two flags live only in memory, so each of their steps runs at most once until
     * resetSession clears them.
     */
    private static boolean lanternFixed;
    private static boolean houseDressed;

    private StoryStarter() {
    }

    /**
     * Clears the counter and both flags, so the next ticks restart the 80-call arming delay and
     * may repeat the lantern and dressing steps.
     */
    public static void resetSession() {
        armTicks = 0;
        lanternFixed = false;
        houseDressed = false;
    }

    public static void tick(class_3218 level) {
        StoryData data = StoryData.get(level);
        if (data.isStarted()) {
            if (level.method_18456().isEmpty()) {
                return;
            }
            // The flag is set before the call, so the nudge is tried once per session even when no
            // lantern is found there.
            if (!lanternFixed) {
                lanternFixed = true;
                nudgeOfficeLantern(level, data.getOfficeDoor());
            }
            // Dress the house once, as soon as its door chunk is loaded; checked every 40 ticks.
            class_2338 door = data.getHouseDoor();
            // A house door at the origin is skipped, because it means no house has been recorded.
            if (!houseDressed && !door.equals(class_2338.field_10980) && level.method_8510() % 40L == 0L
                    && level.method_8477(door)) {
                houseDressed = true;
                HunterHouse.dress(level, HunterHouse.originFromDoor(door));
            }
            return;
        }
        if (level.method_18456().isEmpty()) {
            return;
        }
        // Arming: with a player online, begin is first tried on the 80th call, and the counter
        // goes back to 0 before each try.
        armTicks++;
        if (armTicks < 80) {
            return;
        }
        armTicks = 0;
        // Only the first player in the list serves as the search centre and receives the sync and
        // the start hint.
        if (!begin(level, level.method_18456().get(0))) {
            armTicks = -320; // wait 400 ticks before the next try
        }
    }

    /** Build case 1 and draft the player onto it. Idempotent; false while no land will take the sites. */
    public static boolean begin(class_3218 level, class_3222 player) {
        StoryData data = StoryData.get(level);
        // Already started, so only the markers are resent and nothing is built again.
        if (data.isStarted()) {
            sync(player);
            return true;
        }
        // atan2(z, x) of the look vector gives the angle that chooseSites turns back into cos for
        // x and sin for z, so the first office candidate lies straight ahead of the player
        // horizontally.
        class_243 look = player.method_5828(1.0F);
        double angle = Math.atan2(look.field_1350, look.field_1352);
        Sites sites = chooseSites(level, player, angle);
        if (sites == null) {
            return false;
        }
        // Load the chunks around each site before generating.
        load(level, sites.office(), 19, 13);
        load(level, sites.house(), 11, 11);
        load(level, sites.lead(), 91, 91);
        // Generation runs only after all three areas are loaded; the tunnel's hatch becomes the
        // lead position stored below.
        OfficeGenerator.OfficeResult office = OfficeGenerator.generate(level, sites.office());
        AbandonedHouseGenerator.HouseResult house = AbandonedHouseGenerator.generate(level, sites.house());
        TunnelGenerator.TunnelResult tunnels = TunnelGenerator.generate(level, sites.lead());
        class_2338 lead = tunnels.entrance();
        // The office computer is set up only if the generated block entity is a
        // ComputerBlockEntity; otherwise the story still starts.
        if (level.method_8321(office.computerPos()) instanceof ComputerBlockEntity officePc) {
            officePc.setComputerId("OFFICE-01");
            officePc.setCaseId("field");
            officePc.setHouseOrigin(house.doorwayPos());
        }
        // markStarted records the three positions that isStarted and the sync payload read
        // afterwards, so it must come before sync.
        data.markStarted(office.doorPos(), house.doorwayPos(), lead);
        sync(player);
        NotifyPayload.send(player, class_2561.method_43470("UNKNOWN"),
                class_2561.method_43471("unknown.story.start_hint"), 0xAAAAAA);
        return true;
    }

    /** Sends the story marker positions; the origin stands in for any marker not yet revealed. */
    public static void sync(class_3222 player) {
        // Each position falls back to the origin until its flag holds; the lead also needs the
        // celebration flag, and the last field is true only after the house is accepted.
        StoryData data = StoryData.get(player.method_51469());
        ServerPlayNetworking.send(player, new StoryMarkersPayload(
                data.isStarted() ? data.getOfficeDoor() : class_2338.field_10980,
                data.isStarted() ? data.getHouseDoor() : class_2338.field_10980,
                data.isStarted() && data.isCelebrated() ? data.getNextLead() : class_2338.field_10980,
                // Case 3 and case 4 markers appear once their mail has arrived.
                data.hasCase3Mail() ? data.getStationVent() : class_2338.field_10980,
                data.hasCase4Mail() ? ArchiveBuilder.hatch(data.getArchive()) : class_2338.field_10980,
                data.isStarted() && data.isHouseAccepted()));
    }

    /** Player accepted the house from a computer: hand out the loupe and resync the markers. */
    public static void acceptHouse(class_3222 player, class_2338 computerPos) {
        // A field-office computer becomes the story's office.
        if (player.method_51469().method_8321(computerPos) instanceof ComputerBlockEntity computer
                && computer.isFieldOffice()) {
            computer.setQuestAccepted(true);
            StoryData.get(player.method_51469()).setOfficeDoor(computerPos);
        }
        // Runs whether or not the computer was a field office; sync comes last so the payload
        // already carries the accepted flag.
        StoryData.get(player.method_51469()).acceptHouse();
        Investigation.giveLoupe(player);
        sync(player);
    }

    /** Case 2 mail was sent: point the office computer at the next lead. */
    public static void pushCase2ToOffice(class_3222 player) {
        StoryData data = StoryData.get(player.method_51469());
        class_2338 officePos = data.getOfficeDoor();
        // No office has been recorded yet, so there is nothing to update and no resync is sent.
        if (officePos.equals(class_2338.field_10980)) {
            return;
        }
        // The office learns the lead from StoryData and switches its case id, but only if a
        // ComputerBlockEntity is at that position.
        if (player.method_51469().method_8321(officePos) instanceof ComputerBlockEntity office) {
            office.setNextLead(data.getNextLead());
            office.setCaseId("case_002");
        }
        sync(player);
    }

    /**
     * Removes a lantern standing just inside the office door and, if the block beside it is free,
     * puts the lantern there instead.
     */
    private static void nudgeOfficeLantern(class_3218 level, class_2338 door) {
        if (door.equals(class_2338.field_10980)) {
            return;
        }
        // Loads the door's chunk first (block coordinates shifted right by 4) so the block reads
        // below see the real blocks.
        level.method_8497(door.method_10263() >> 4, door.method_10260() >> 4);
        class_2338 blocking = door.method_10069(0, 0, -1);
        class_2338 aside = door.method_10069(1, 0, -1);
        // Only a lantern one block toward negative z from the door is touched; anything else there
        // is left as it is.
        if (!level.method_8320(blocking).method_27852(class_2246.field_16541)) {
            return;
        }
        level.method_8652(blocking, class_2246.field_10124.method_9564(), 3);
        class_2680 there = level.method_8320(aside);
        // The lantern is put back only onto air or a replaceable block; otherwise it is simply
        // removed.
        if (there.method_26215() || there.method_45474()) {
            level.method_8652(aside, class_2246.field_16541.method_9564(), 3);
        }
    }

    /**
     * Tries 6 rings of 16 directions 22.5° apart (96 office candidates), nearest ring first and
     * starting along the look direction. For each buildable office it looks for a house and then a
     * lead, and returns the first complete set, or null if every candidate fails.
     */
    private static Sites chooseSites(class_3218 level, class_3222 player, double startAngle) {
        final int[] distances = {32, 48, 64, 80, 112, 144};
        for (int distance : distances) {
            for (int i = 0; i < 16; i++) {
                double angle = startAngle + i * (Math.PI / 8);
                class_2338 office = hint(level, player, Math.cos(angle), Math.sin(angle), distance,
                        19, 13);
                if (office != null && isBuildable(level, office, 19, 13)) {
                    // Forest first, otherwise any flat dry site.
                    class_2338 house = findForestAway(level, office, HOUSE_MIN_DISTANCE, 11, 11);
                    if (house == null) {
                        house = findDryAway(level, office, HOUSE_MIN_DISTANCE, 11,
                                11, true);
                    }
                    if (house != null) {
                        class_2338 lead = findDryAway(level, house, LEAD_DISTANCE,
                                TunnelGenerator.SURFACE, TunnelGenerator.SURFACE, true);
                        // Fall back to a site that is merely dry.
                        if (lead == null) {
                            lead = findDryAway(level, house, LEAD_DISTANCE,
                                    TunnelGenerator.SURFACE, TunnelGenerator.SURFACE, false);
                        }
                        if (lead != null) {
                            return new Sites(office, house, lead);
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Dry footprint whose sampled ground height varies by at most two blocks. */
    private static boolean isBuildable(class_3218 level, class_2338 origin, int sizeX, int sizeZ) {
        if (!isDry(level, origin, sizeX, sizeZ)) {
            return false;
        }
        // Uses the same every-fourth-block grid as isDry: an 11×11 footprint samples x and z at 0,
        // 4 and 8, nine columns; heights 64..66 pass, 64..67 fail.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int x = 0; x < sizeX; x += 4) {
            for (int z = 0; z < sizeZ; z += 4) {
                int y = groundY(level, origin.method_10263() + x, origin.method_10260() + z);
                min = Math.min(min, y);
                max = Math.max(max, y);
            }
        }
        return max - min <= 2;
    }

    /**
     * Searches outward from {@code from} for a buildable site inside forest, giving up after
     * {@link #FOREST_TRIES} forest candidates.
     */
    private static class_2338 findForestAway(class_3218 level, class_2338 from, int minDistance, int sizeX,
            int sizeZ) {
        // Biomes are sampled at one fixed height for every candidate, not at its surface.
        int biomeY = level.method_8615() + 8;
        int generated = 0;
        // Rings grow by 60 from minDistance to minDistance + 1200, giving 21 rings of 32 points
        // 11.25° apart; no new ring starts once FOREST_TRIES forest candidates have been counted.
        for (int extra = 0; extra <= 1200 && generated < FOREST_TRIES; extra += 60) {
            int distance = minDistance + extra;
            for (int i = 0; i < 32; i++) {
                double angle = i * (Math.PI / 16);
                int x = from.method_10263() + (int) Math.round(Math.cos(angle) * distance);
                int z = from.method_10260() + (int) Math.round(Math.sin(angle) * distance);
                // A point counts as forest only if its centre and two diagonal points, offset by
                // the full footprint size, are all in forest.
                if (!isForest(level, x, biomeY, z)
                        || !isForest(level, x - sizeX, biomeY, z - sizeZ)
                        || !isForest(level, x + sizeX, biomeY, z + sizeZ)) {
                    continue;
                }
                // The count rises before the terrain tests, so forest candidates that fail those
                // tests still use up tries; the 49th returns null.
                if (++generated > FOREST_TRIES) {
                    return null;
                }
                class_2338 column = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
                if (column.method_10264() < level.method_31607() + 8) {
                    continue;
                }
                // Centres the footprint on the sample point: for size 11 the origin sits 5 blocks
                // back in x and z.
                class_2338 hint = new class_2338(x - sizeX / 2, column.method_10264(),
                        z - sizeZ / 2);
                if (isBuildable(level, hint, sizeX, sizeZ)) {
                    return hint;
                }
            }
        }
        return null;
    }

    /**
     * True when the biome carries any of the three tags.
     */
    private static boolean isForest(class_3218 level, int x, int y, int z) {
        class_6880<class_1959> biome = level.method_23753(new class_2338(x, y, z));
        return biome.method_40220(class_6908.field_36517) || biome.method_40220(class_6908.field_36515)
                || biome.method_40220(class_6908.field_36516);
    }

    private static int groundY(class_3218 level, int x, int z) {
        return SiteClearer.groundY(level, x, z);
    }

    /**
     * Searches outward from {@code from} for a dry site.
     *
     * @param buildable also demand a level footprint ({@link #isBuildable})
     */
    static class_2338 findDryAway(class_3218 level, class_2338 from, int minDistance, int sizeX, int sizeZ,
            boolean buildable) {
        // 9 rings from minDistance to minDistance + 640 in steps of 80, each with 16 points 22.5°
        // apart starting toward +x; for the lead, with LEAD_DISTANCE 200, that means 200, 280 …
        // 840 blocks from the house. The first passing origin wins.
        for (int extra = 0; extra <= 640; extra += 80) {
            int distance = minDistance + extra;
            for (int i = 0; i < 16; i++) {
                double angle = i * (Math.PI / 8);
                int x = from.method_10263() + (int) Math.round(Math.cos(angle) * distance);
                int z = from.method_10260() + (int) Math.round(Math.sin(angle) * distance);
                class_2338 column = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
                if (column.method_10264() < level.method_31607() + 8) {
                    continue;
                }
                class_2338 hint = new class_2338(x - sizeX / 2, column.method_10264(), z - sizeZ / 2);
                if (buildable ? isBuildable(level, hint, sizeX, sizeZ) : isDry(level, hint, sizeX, sizeZ)) {
                    return hint;
                }
            }
        }
        return null;
    }

    /** Every sampled column of the footprint has dry, non-fluid ground on top. */
    private static boolean isDry(class_3218 level, class_2338 origin, int sizeX, int sizeZ) {
        // Sample every fourth block in both directions.
        int samples = 0;
        // Tests the block under the top of each sampled column: any fluid, or one of the four
        // listed blocks, rejects the footprint; 19×13 gives 5×4 = 20 samples.
        for (int x = 0; x < sizeX; x += 4) {
            for (int z = 0; z < sizeZ; z += 4) {
                class_2338 top = level.method_8598(class_2902.class_2903.field_13202,
                        new class_2338(origin.method_10263() + x, 0, origin.method_10260() + z));
                class_2680 ground = level.method_8320(top.method_10074());
                samples++;
                if (!ground.method_26227().method_15769() || ground.method_27852(class_2246.field_10382)
                        || ground.method_27852(class_2246.field_9993) || ground.method_27852(class_2246.field_10463)
                        || ground.method_27852(class_2246.field_10376)) {
                    return false;
                }
            }
        }
        // A footprint with no samples, meaning a size of 0 or less, counts as not dry.
        return samples > 0;
    }

    private static class_2338 hint(class_3218 level, class_3222 player, double dx, double dz, int distance,
            int sizeX, int sizeZ) {
        // Moves distance blocks along (dx, dz) from the player, then back by half the footprint so
        // the site is centred there; Y is the surface height of that corner column.
        int x = (int) Math.round(player.method_23317() + dx * distance) - sizeX / 2;
        int z = (int) Math.round(player.method_23321() + dz * distance) - sizeZ / 2;
        // Reject columns whose surface sits too close to the bottom of the world.
        class_2338 column = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
        if (column.method_10264() < level.method_31607() + 8) {
            return null;
        }
        return new class_2338(x, column.method_10264(), z);
    }

    /**
     * Loads every chunk under the footprint plus 9 blocks on each side; >> 4 rounds down, so
     * negative coordinates map to the right chunk. E.g. origin x 100, size 19: x 91..128 gives
     * chunks 5..8.
     */
    private static void load(class_3218 level, class_2338 origin, int sizeX, int sizeZ) {
        int pad = 9;
        int minX = (origin.method_10263() - pad) >> 4;
        int maxX = (origin.method_10263() + sizeX + pad) >> 4;
        int minZ = (origin.method_10260() - pad) >> 4;
        int maxZ = (origin.method_10260() + sizeZ + pad) >> 4;
        for (int cx = minX; cx <= maxX; cx++) {
            for (int cz = minZ; cz <= maxZ; cz++) {
                level.method_8497(cx, cz);
            }
        }
    }

    /** Origins of the three case-1 sites. */
    private record Sites(class_2338 office, class_2338 house, class_2338 lead) {
    }
}
