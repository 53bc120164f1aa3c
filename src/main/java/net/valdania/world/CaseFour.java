/*
 * Drives case four on the server: mail delivery after case three, document clues at the lecterns,
 * the siege night and closing the case. tick works every 20 game ticks. It first holds players in
 * the archive while the siege is pending, then schedules delivery, which builds the room through
 * ArchiveBuilder and passes its origin to StoryData. onUse turns lectern clicks into clue bits,
 * and the third bit starts the siege, which locks the hatch and the clock. siegeDone then adds the
 * bit that close requires. Siege start poses live only in the static SIEGE_START map, which
 * resetSession empties.
 */
package net.valdania.world;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.valdania.UnknownMod;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.network.NotifyPayload;

/**
 * <b>案例四主控</b>——存档室投递、讲台文档调查、攻城夜与结案。
 */
public final class CaseFour {
    /** 客户端判断某位置的活板门是否锁住，由客户端代码设置。 */
    public static Predicate<class_2338> CLIENT_HATCH_LOCKED = pos -> false;

    /**
     * Offset within a 24000-tick day that the siege pins the clock to.
     */
    private static final long MIDNIGHT = 18000L;
    /** 攻城夜开始时各玩家的位置与朝向（x, y, z, yaw, pitch）。 */
    private static final Map<UUID, double[]> SIEGE_START = new HashMap<>();

    private CaseFour() {
    }

    /**
     * Hooks onUse into block-use events; each call adds another listener.
     */
    public static void register() {
        UseBlockCallback.EVENT.register(CaseFour::onUse);
    }

    public static void tick(class_3218 overworld) {
        // Proceeds only on game times divisible by 20 and only when at least one player is
        // present.
        if (overworld.method_8510() % 20L != 0L || overworld.method_18456().isEmpty()) {
            return;
        }
        StoryData data = StoryData.get(overworld);
        /* 攻城夜进行中：把离开存档室的玩家送回去。 */
        if (siegePending(data)) {
            // Runs before the mail checks because the early return below stops the method once the
            // mail exists.
            keepInArchive(overworld, data);
        }
        if (!data.isCase3Closed() || data.hasCase4Mail()) {
            return;
        }
        long day = overworld.method_8532() / 24000L;
        // A negative mail day or one further ahead than tomorrow is reset to tomorrow. Example: on
        // day 5 with mail day -1, it stores 6 and returns; the next check waits until day 6 while
        // the rule is on.
        if (data.getCase4MailDay() < 0L || data.getCase4MailDay() > day + 1L) {
            data.setCase4MailDay(day + 1L);
            return;
        }
        /* 该游戏规则关闭时不必等到投递日。 */
        if (day < data.getCase4MailDay() && overworld.method_8450().method_8355(class_1928.field_19396)) {
            return;
        }
        // If deliver fails for lack of a computer, the mail is still missing, so every later check
        // retries.
        deliver(overworld);
    }

    /** 建造存档室并投递案例四的邮件；找不到办公室电脑时返回 false。 */
    public static boolean deliver(class_3218 overworld) {
        StoryData data = StoryData.get(overworld);
        // An existing delivery counts as success, so repeat calls never rebuild the room.
        if (data.hasCase4Mail()) {
            return true;
        }
        class_2338 computer = findOfficeComputer(overworld, data.getOfficeDoor());
        if (computer == null) {
            UnknownMod.LOGGER.warn("[UNKNOWN] No bureau terminal near {} for the case 004 archive", data.getOfficeDoor());
            return false;
        }
        class_2338 origin = ArchiveBuilder.originFromComputer(computer);
        // The room is built before StoryData records the origin and before players are synced and
        // notified.
        ArchiveBuilder.build(overworld, origin);
        data.deliverCase4Mail(origin);
        for (class_3222 player : overworld.method_8503().method_3760().method_14571()) {
            StoryStarter.sync(player);
            NotifyPayload.send(player, "unknown.case4.mail.title", "unknown.case4.mail.line", 0xFF5555);
        }
        Investigation.sync(overworld);
        return true;
    }

    /** 标记案例四邮件已读并同步给所有玩家。 */
    public static void readMail(class_3222 player) {
        StoryData data = StoryData.get(player.method_51469());
        // Does nothing before delivery or once the mail is already marked read, so the sync runs
        // only on the first read.
        if (!data.hasCase4Mail() || data.isCase4Read()) {
            return;
        }
        data.markCase4Read();
        Investigation.sync(player.field_13995.method_30002());
        for (class_3222 p : player.field_13995.method_3760().method_14571()) {
            StoryStarter.sync(p);
        }
    }

    private static boolean siegePending(StoryData data) {
        // Pending from the moment all three document bits are set until siegeDone adds bit 1<<21.
        return data.case4DocsFound() && !data.hasClue(2097152);
    }

    private static class_1269 onUse(class_1657 player, class_1937 level, class_1268 hand, class_3965 hit) {
        // Only overworld clicks that pass the player check are handled; all other clicks return
        // the pass-through result.
        if (!level.method_27983().equals(class_1937.field_25179) || player.method_7325()) {
            return class_1269.field_5811;
        }
        class_2338 pos = hit.method_17777();
        if (level.field_9236) {
            // On the client, the blocking result depends only on CLIENT_HATCH_LOCKED.
            return CLIENT_HATCH_LOCKED.test(pos) ? class_1269.field_5814 : class_1269.field_5811;
        }
        if (!(player instanceof class_3222 sp)) {
            return class_1269.field_5811;
        }
        StoryData data = StoryData.get(sp.method_51469());
        class_2338 origin = data.getArchive();
        // Throughout this class, an origin equal to class_2338.field_10980 is treated as no
        // archive.
        if (!data.hasCase4Mail() || origin.equals(class_2338.field_10980)) {
            return class_1269.field_5811;
        }
        /* 攻城夜里活板门锁死。 */
        if (pos.equals(ArchiveBuilder.hatch(origin)) && siegePending(data)) {
            // The use callback fires per hand. Sound and notice come only for the main hand, so
            // one click gives one message, yet both hands are blocked.
            if (hand == class_1268.field_5808) {
                level.method_8396(null, pos, class_3417.field_15080, class_3419.field_15245, 0.6F, 0.5F);
                NotifyPayload.send(sp, "unknown.case4.hatch_stuck.title", "unknown.case4.hatch_stuck.line", 0xAAAAAA);
            }
            return class_1269.field_5814;
        }
        /* 讲台上的文档。 */
        int doc = ArchiveBuilder.docAt(origin, pos);
        if (doc != 0) {
            if (hand == class_1268.field_5808) {
                // The result stays pass-through, so the lectern's own interaction still goes ahead
                // after the clue is recorded.
                docFound(sp, doc);
            }
            return class_1269.field_5811;
        }
        return class_1269.field_5811;
    }

    private static void docFound(class_3222 player, int bit) {
        class_3218 level = player.method_51469();
        StoryData data = StoryData.get(level);
        // Repeat clicks on a known document, and any click after closing, add nothing.
        if (data.hasClue(bit) || data.isCase4Closed()) {
            return;
        }
        data.addClue(bit);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14627, class_3419.field_15248, 0.8F, 1.2F);
        // Mask 0x1c0000 covers bits 18 to 20, so found counts how many of the three documents are
        // known; it is 1 after the first.
        int found = Integer.bitCount(data.getClues() & 0x1c0000);
        // Any bit other than the order and file bits is labelled as the log.
        String what = bit == 262144 ? "unknown.case4.doc.order"
                : bit == 524288 ? "unknown.case4.doc.file" : "unknown.case4.doc.log";
        NotifyPayload.send(player, class_2561.method_43469("unknown.case4.doc.title", found),
                class_2561.method_43471(what), 0x55FF55);
        if (data.case4DocsFound()) {
            // The siege starts once, when the third distinct bit completes the set.
            startSiege(level, player);
        }
        Investigation.sync(player.field_13995.method_30002());
    }

    /** 三份文档齐备——攻城夜开始：烛灭、活板门关闭、时间拨到午夜。 */
    private static void startSiege(class_3218 level, class_3222 player) {
        class_2338 origin = StoryData.get(level).getArchive();
        class_2338 hatch = ArchiveBuilder.hatch(origin);
        ArchiveBuilder.setHatch(level, origin, false);
        ArchiveBuilder.setCandles(level, origin, false);
        level.method_8396(null, hatch, class_3417.field_15080, class_3419.field_15245, 2.0F, 0.5F);
        level.method_8396(null, hatch, class_3417.field_14562, class_3419.field_15251, 1.2F, 0.6F);
        long day = level.method_8532() / 24000L;
        // Pins the clock to midnight of the current day: day time 30000 is day 1, so it sets
        // 42000. If the day is already past 18000, the clock moves back.
        level.method_29199(day * 24000L + MIDNIGHT);
        // Only the triggering player's pose is stored, which keepInArchive then uses to choose
        // whom to hold.
        SIEGE_START.put(player.method_5667(), new double[]{player.method_23317(), player.method_23318(), player.method_23321(),
                player.method_36454(), player.method_36455()});
        NotifyPayload.send(player, "unknown.case4.siege.title", "unknown.case4.siege.line", 0xFF5555);
    }

    /** 攻城夜中把玩家送回存档室，时间重新锁到午夜。 */
    public static void restartNight(class_3222 player) {
        class_3218 level = player.field_13995.method_30002();
        StoryData data = StoryData.get(level);
        class_2338 origin = data.getArchive();
        // Does nothing outside a pending siege, without an archive, or when the player is in
        // another level.
        if (!siegePending(data) || origin.equals(class_2338.field_10980) || player.method_37908() != level) {
            return;
        }
        sendBack(level, player, origin);
    }

    private static void keepInArchive(class_3218 level, StoryData data) {
        class_2338 origin = data.getArchive();
        if (origin.equals(class_2338.field_10980)) {
            return;
        }
        for (class_3222 player : level.method_8503().method_3760().method_14571()) {
            // While the map is empty, for example after resetSession, every living player passing
            // the method_7325 check is held; otherwise only players with a stored pose. A player
            // is sent back when in another level or outside the room bounds.
            if (player.method_5805() && !player.method_7325()
                    && (SIEGE_START.isEmpty() || SIEGE_START.containsKey(player.method_5667()))
                    && (player.method_37908() != level || !ArchiveBuilder.inside(origin, player.method_24515()))) {
                sendBack(level, player, origin);
            }
        }
    }

    /** 传回攻城夜开始时的位置；该位置不在房间内时改用梯井旁的默认点。 */
    private static void sendBack(class_3218 level, class_3222 player, class_2338 origin) {
        double[] at = SIEGE_START.get(player.method_5667());
        // The stored pose is used only if its block position lies inside the room. Otherwise the
        // fallback is relative (3.5, STAND, 5.5), two cells along z from the ladder at (3,7), with
        // yaw 180.
        if (at == null || !ArchiveBuilder.inside(origin, class_2338.method_49637(at[0], at[1], at[2]))) {
            at = new double[]{origin.method_10263() + 3.5, origin.method_10264() - 6, origin.method_10260() + 5.5,
                    180.0, 0.0};
        }
        // A player in the same level is moved through the connection; a player in another level is
        // moved across levels.
        if (player.method_37908() == level) {
            player.field_13987.method_14363(at[0], at[1], at[2], (float) at[3], (float) at[4]);
        } else {
            player.method_14251(level, at[0], at[1], at[2], (float) at[3], (float) at[4]);
        }
        // Velocity and fall distance are reset, so no momentum carries over and no fall lands the
        // player.
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0.0F;
        long day = level.method_8532() / 24000L;
        // Re-pins midnight on every send-back, at most once per 20 ticks while someone keeps
        // leaving.
        level.method_29199(day * 24000L + MIDNIGHT);
    }

    /**
     * Clears only the poses; StoryData progress is untouched, so keepInArchive then holds every
     * eligible player.
     */
    public static void resetSession() {
        SIEGE_START.clear();
    }

    /** 攻城夜结束：点亮蜡烛、留下痕迹、打开活板门、时间跳到次日开始。 */
    public static void siegeDone(class_3222 player, boolean anywhere) {
        class_3218 level = player.field_13995.method_30002();
        StoryData data = StoryData.get(level);
        class_2338 origin = data.getArchive();
        if (!siegePending(data) || origin.equals(class_2338.field_10980)) {
            return;
        }
        /* 不是 anywhere 时，须在主世界且离房间中心 24 格以内。 */
        if (!anywhere && (player.method_37908() != level || player.method_5649(origin.method_10263() + 6.5,
                origin.method_10264() - 4, origin.method_10260() + 6.5) > 24 * 24)) {
            // Compares the squared distance to (6.5, -4, 6.5) from the origin, the room's center,
            // against 576, which is 24 squared.
            return;
        }
        // Adding the bit first ends siegePending, so later ticks stop holding anyone; the poses
        // are cleared next.
        data.addClue(2097152);
        SIEGE_START.clear();
        ArchiveBuilder.setCandles(level, origin, true);
        ArchiveBuilder.markVisit(level, origin);
        ArchiveBuilder.setHatch(level, origin, true);
        level.method_8396(null, ArchiveBuilder.hatch(origin), class_3417.field_14932,
                class_3419.field_15245, 1.0F, 0.6F);
        long day = level.method_8532() / 24000L;
        // Jumps to the start of the next day: 42000 is day 1, so the clock becomes 48000.
        level.method_29199((day + 1L) * 24000L);
        NotifyPayload.send(player, "unknown.case4.dawn.title", "unknown.case4.dawn.line", 0xFFAA00);
        Investigation.sync(player.field_13995.method_30002());
        StoryStarter.sync(player);
    }

    /** 攻城夜完成后结案。 */
    public static void close(class_3222 player) {
        StoryData data = StoryData.get(player.method_51469());
        // Needs the bit set by siegeDone; calls after closing do nothing.
        if (!data.hasClue(2097152) || data.isCase4Closed()) {
            return;
        }
        data.closeCase4();
        Investigation.sync(player.field_13995.method_30002());
        StoryStarter.sync(player);
    }

    /** 存档室内部与活板门受保护。 */
    static boolean protects(class_3218 level, class_2338 pos) {
        // The hatch is checked separately because it sits at y 0, outside the range of inside.
        StoryData data = StoryData.get(level);
        class_2338 origin = data.getArchive();
        if (!data.hasCase4Mail() || origin.equals(class_2338.field_10980)) {
            return false;
        }
        return ArchiveBuilder.inside(origin, pos) || pos.equals(ArchiveBuilder.hatch(origin));
    }

    private static class_2338 findOfficeComputer(class_3218 level, class_2338 near) {
        // An unset office door means no search at all.
        if (near.equals(class_2338.field_10980)) {
            return null;
        }
        if (level.method_8321(near) instanceof ComputerBlockEntity terminal && terminal.isFieldOffice()) {
            return near;
        }
        class_2338 best = null;
        double bestDist = Double.MAX_VALUE;
        // Searches the box from (-14,-4,-14) to (14,10,14) around the door, 29 x 15 x 29 = 12615
        // positions.
        for (class_2338 pos : class_2338.method_10097(near.method_10069(-14, -4, -14), near.method_10069(14, 10, 14))) {
            if (level.method_8321(pos) instanceof ComputerBlockEntity terminal && terminal.isFieldOffice()) {
                double d = pos.method_10262(near);
                // The strict comparison keeps the first computer found when two are equally
                // distant.
                if (d < bestDist) {
                    bestDist = d;
                    // Keeps the separate value from method_10062 rather than the loop's pos.
                    best = pos.method_10062();
                }
            }
        }
        return best;
    }

}
