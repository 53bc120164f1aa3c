package net.valdania.world;

import net.minecraft.class_1928;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.valdania.UnknownMod;
import net.valdania.network.NotifyPayload;

/**
 * Case №003: once case 2 is closed, a vent shaft is generated at a dry site away from the last
 * lead and the case mail is delivered. The case then runs through three valves, a drain, a door
 * that names the dossier, and the dossier itself, which closes the case.
 */
public final class CaseThree {

    private CaseThree() {
    }

    /** ticks the mail delivery, gated on case 2 being closed. */
    public static void tick(class_3218 overworld) {
        // Runs once every 20 ticks and only while a player is in the overworld, so the day check
        // below stays cheap.
        if (overworld.method_8510() % 20 != 0 || overworld.method_18456().isEmpty()) return;
        StoryData data = StoryData.get(overworld);
        // Nothing happens until case 2 is closed, and once the mail exists this step is finished
        // for good.
        if (!data.isCase2Closed() || data.hasCase3Mail()) return;
        long day = overworld.method_8532() / 24000L;
        // A negative day means none is scheduled yet. A day more than one ahead means time was set
        // back, e.g. day 10 with 15 stored becomes 11. Either way delivery waits at least one more
        // check.
        if (data.getCase3MailDay() < 0 || data.getCase3MailDay() > day + 1) {
            data.setCase3MailDay(day + 1);
            return;
        }
        // with the daylight cycle off the day never advances, so deliver right away
        if (day >= data.getCase3MailDay() || !overworld.method_8450().method_8355(class_1928.field_19396)) {
            deliver(overworld);
        }
    }

    /**
     * Returns true if the mail already exists or was just delivered. Returns false when no dry
     * site was found; then nothing is stored and tick tries again 20 ticks later.
     */
    public static boolean deliver(class_3218 overworld) {
        StoryData data = StoryData.get(overworld);
        if (data.hasCase3Mail()) return true;
        // away from the last lead, or from the office if there is no lead yet
        class_2338 from = data.getNextLead().equals(class_2338.field_10980) ? data.getOfficeDoor() : data.getNextLead();
        // If the first search fails, it is retried with the last argument false. Delivery is
        // abandoned only when both searches fail.
        class_2338 hint = StoryStarter.findDryAway(overworld, from, 40, 7, 7, true);
        if (hint == null) hint = StoryStarter.findDryAway(overworld, from, 40, 7, 7, false);
        if (hint == null) {
            UnknownMod.LOGGER.warn("[UNKNOWN] No site for the case 003 vent shaft near {}", from);
            return false;
        }
        class_2338 vent = VentShaft.generate(overworld, hint);
        // The mail is recorded only after the shaft exists, so hasCase3Mail never points at a
        // shaft that was not generated.
        data.deliverCase3Mail(vent);
        // Every player on the server is told, not only those in the overworld.
        for (class_3222 player : overworld.method_8503().method_3760().method_14571()) {
            StoryStarter.sync(player);
            NotifyPayload.send(player, "unknown.case3.mail.title", "unknown.case3.mail.line", 0xFF5555);
        }
        Investigation.sync(overworld);
        return true;
    }

    /** opening the mail marks it read and resyncs every player. */
    public static void readMail(class_3222 player) {
        StoryData data = StoryData.get(player.method_51469());
        // Only the first read after delivery counts; earlier or repeated calls send no sync.
        if (!data.hasCase3Mail() || data.isCase3Read()) return;
        data.markCase3Read();
        Investigation.sync(player.field_13995.method_30002());
        for (class_3222 p : player.field_13995.method_3760().method_14571()) StoryStarter.sync(p);
    }

    /** a valve wheel was closed: records its clue once and reports how many of the three are closed. */
    public static void valveClosed(class_3222 player, int bit, class_2561 name) {
        StoryData data = StoryData.get(player.method_51469());
        // Each valve clue counts once; closing the same valve again sends nothing.
        if (data.hasClue(bit)) return;
        data.addClue(bit);
        // the three valve bits are 6, 7, 8 - drain is 9
        int closed = Integer.bitCount(data.getClues() & 0b111_000000);
        NotifyPayload.send(player,
                class_2561.method_43469("unknown.case3.valve.title", name, closed),
                class_2561.method_43471(closed == 3 ? "unknown.case3.valve.all" : "unknown.case3.valve.more"),
                0x55FF55);
        Investigation.sync(player.field_13995.method_30002());
    }

    public static void drained(class_3218 station) {
        StoryData data = StoryData.get(station);
        // Bit 9 marks the drain; later calls do nothing, and only players in the station level are
        // told.
        if (data.hasClue(1 << 9)) return;
        data.addClue(1 << 9);
        for (class_3222 player : station.method_18456()) {
            NotifyPayload.send(player, "unknown.case3.drained.title", "unknown.case3.drained.line", 0xFF5555);
        }
        Investigation.sync(station.method_8503().method_30002());
    }

    /** the door was tried after the drain: names the dossier. */
    public static void doorTried(class_3222 player) {
        StoryData data = StoryData.get(player.method_51469());
        // The door responds only after the drain (bit 9), and only once, because bit 15 is set
        // right after.
        if (!data.hasClue(1 << 9) || data.hasClue(1 << 15)) return;
        data.addClue(1 << 15);
        NotifyPayload.send(player, "unknown.case3.door.title", "unknown.case3.door.line", 0xFF5555);
        NotifyPayload.send(player, "unknown.case3.dossier.title", "unknown.case3.dossier.line", 0xFFAA00);
        Investigation.sync(player.field_13995.method_30002());
        StoryStarter.sync(player);
    }

    /** closes case 3 once the dossier has been named. */
    public static void close(class_3222 player) {
        StoryData data = StoryData.get(player.method_51469());
        // Closing needs bit 15 from doorTried, so the dossier must have been named first.
        if (!data.hasClue(1 << 15) || data.isCase3Closed()) return;
        data.closeCase3();
        player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14709, class_3419.field_15248, 0.7f, 0.6f);
        NotifyPayload.send(player, "unknown.case3.closed.title", "unknown.case3.closed.line", 0xFFAA00);
        Investigation.sync(player.field_13995.method_30002());
        StoryStarter.sync(player);
    }

    /** mutation-protection hook for the vent shaft. */
    static boolean protects(class_3218 level, class_2338 pos) {
        class_2338 vent = StoryData.get(level).getStationVent();
        // With no recorded vent nothing is protected; otherwise VentShaft decides.
        return !vent.equals(class_2338.field_10980) && VentShaft.protects(vent, pos);
    }
}
