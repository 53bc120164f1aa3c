/*
 * Holds client-side case progress as a bit mask plus flags, rewritten by apply on each server
 * sync, and turns changes into toasts and pings. register hooks two handlers: a disconnect handler
 * that wipes this state, and a per-tick handler that runs the delayed music and the Case-1 closing
 * toast after beginTurnIn. Turning in goes readyToTurnIn, then beginTurnIn or beginSpare; after
 * that, either the tick handler or onSpared marks case 1 closed and sends a MarkBanishedPayload.
 * The case getters only test bits of clues, so they reflect the last sync plus local read marks.
 */
package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.valdania.client.screen.ComputerScreen;
import net.valdania.network.MarkBanishedPayload;
import net.valdania.network.StationActionPayload;

/** Clue-board state synced from the server, plus event toasts + turn-in logic. */
@Environment(EnvType.CLIENT)
public final class DossierClient {

    /**
     * Case-1 clue bits; case 1 counts complete only when all three are set, e.g. clues 7 passes
     * the mask test in readyToTurnIn while 5 (no HAIR) fails.
     */
    public static final int CONTACT = 1, HAIR = 2, TRACK = 4;

    /**
     * Raw mask from the last apply; every has/caseN query reads it, so zeroing it in reset clears
     * all case progress at once.
     */
    public static int clues;
    public static boolean activity, briefing, celebrated, spared, tutorialShown;
    public static boolean case2MailReady, case2MailSeen;
    public static class_2338 hair = class_2338.field_10980;
    public static class_2338 track = class_2338.field_10980;

    /**
     * Ticks left until the music starts, set to the jumpscare length by beginTurnIn; zero means
     * idle.
     */
    private static int musicStartIn;
    private static int musicLeft;
    /**
     * True from beginTurnIn until the tick handler shows the closing toast; it also makes
     * readyToTurnIn false, blocking a second turn-in.
     */
    private static boolean pendingCongrats;
    /** Connection we last synced state for — keeps a rejoin from faking toasts. */
    private static Object syncedConnection;

    private DossierClient() {
    }

    public static void register() {
        // Clearing syncedConnection makes the next apply take the first-sync branch, even if the
        // same connection object came back.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(() -> {
            reset();
            ComputerScreen.resetSession();
            syncedConnection = null;
        }));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Music starts once the jumpscare has played out.
            if (musicStartIn > 0 && --musicStartIn == 0) {
                CreepyMusic.start();
                musicLeft = 260; // ~13s
            }
            if (musicLeft > 0) {
                musicLeft--;
                CreepyMusic.tick();
                if (musicLeft == 0) CreepyMusic.stop();
            }
            // Waits until the jumpscare has finished and a player exists; the flag clears first,
            // so the payload and toast go out once.
            if (pendingCongrats && !JumpscareCinematic.isRunning() && client.field_1724 != null) {
                pendingCongrats = false;
                CluePing.play();
                ClueToast.show(class_1074.method_4662("unknown.dossier.case1.closed"),
                        class_1074.method_4662("unknown.dossier.case1.banished"));
                // Tell the server case 1 was closed by banishing.
                ClientPlayNetworking.send(new MarkBanishedPayload(false));
                // Closes case 1 locally at once instead of waiting for a sync, and makes the
                // Case-2 mail unread.
                celebrated = true;
                case2MailReady = true;
                case2MailSeen = false;
            }
        });
    }

    public static void apply(int clueMask, boolean active, boolean brief, boolean banished,
                             class_2338 h, class_2338 t) {
        // Captured before clues is overwritten, so the final ping fires only on the sync that
        // completes case 1.
        boolean wasComplete = (clues & (CONTACT | HAIR | TRACK)) == (CONTACT | HAIR | TRACK);
        boolean wasCelebrated = celebrated;
        // Compared by identity: any object other than the last one seen counts as a new connection
        // and triggers the first-sync branch.
        Object connection = class_310.method_1551().method_1562();
        boolean firstSync = connection != syncedConnection;
        syncedConnection = connection;

        // First sync of a connection: never toast a backlog — only later deltas.
        int newCase2 = firstSync ? 0 : clueMask & ~clues & 0x38;
        // On first sync, state is rebuilt from the payload. wasComplete comes from the incoming
        // mask, so joining with case 1 already complete doesn't ping. No Case-2 toast either:
        // otherwise new bits are clueMask & ~clues & 0x38, e.g. old 0x08, new 0x18 gives 0x10.
        if (firstSync) {
            reset();
            wasComplete = (clueMask & (CONTACT | HAIR | TRACK)) == (CONTACT | HAIR | TRACK);
            wasCelebrated = banished;
            celebrated = banished;
            case2MailReady = banished;
            // Whether the Case-2 mail was already read, per the server.
            case2MailSeen = (clueMask & 0x800000) != 0;
        }
        clues = clueMask;
        // spared is rederived from bit 0x800 on every sync, replacing the value onSpared set
        // locally.
        spared = (clueMask & 0x800) != 0;
        // Runs after clues is updated, so the toast's case2Count already includes the new bits.
        if (newCase2 != 0) toastCase2(newCase2);
        activity = active;
        briefing = brief;
        // Case-1 resolution is sticky — once set it enables the Case-2 arc and
        // never un-flips (and a fresh join with the bit already set stays quiet).
        if (banished) {
            celebrated = true;
            // Only a change to banished raises the mail; on first sync wasCelebrated equals
            // banished, so readiness is set above and the server's read bit decides whether it's
            // unread.
            if (!wasCelebrated) case2MailReady = true;
        }
        hair = h;
        track = t;

        if (!wasComplete && (clues & (CONTACT | HAIR | TRACK)) == (CONTACT | HAIR | TRACK)) CluePing.play();
    }

    /**
     * syncedConnection is left alone, so the reset inside a first sync keeps the identity just
     * recorded.
     */
    public static void reset() {
        clues = 0;
        activity = false;
        briefing = false;
        celebrated = false;
        spared = false;
        tutorialShown = false;
        case2MailReady = false;
        case2MailSeen = false;
        hair = class_2338.field_10980;
        track = class_2338.field_10980;
        musicStartIn = 0;
        musicLeft = 0;
        pendingCongrats = false;
    }

    /** Claims a freshly-revealed Case-2 mail: send the read action, ping, true. */
    public static boolean consumeCase2Mail() {
        // Sets the seen flag before sending action 7, so repeated calls send once and then return
        // false.
        if (!celebrated || !case2MailReady || case2MailSeen) return false;
        case2MailSeen = true;
        ClientPlayNetworking.send(new StationActionPayload(7));
        CluePing.play();
        return true;
    }

    /** Whether the sector bit is set in the synced mask. */
    public static boolean sectorSeen() {
        return (clues & 0x1000000) != 0;
    }

    public static boolean hasUnreadCase2() {
        return celebrated && case2MailReady && !case2MailSeen;
    }

    /** Turn-in by banishing: starts the jumpscare; music and the closing toast follow. */
    public static void beginTurnIn() {
        if (!readyToTurnIn()) return;
        JumpscareCinematic.start();
        // The music countdown equals the cinematic length, so music begins as the jumpscare ends.
        musicStartIn = JumpscareCinematic.durationTicks();
        pendingCongrats = true;
    }

    /** Turn-in by sparing: plays the spare cinematic. */
    public static void beginSpare() {
        if (!readyToTurnIn()) return;
        SpareCinematic.start();
    }

    /** Closes case 1 as spared. */
    public static void onSpared() {
        class_310 mc = class_310.method_1551();
        // Runs once: afterwards celebrated makes it a no-op. It sends true where the banish path
        // sends false.
        if (celebrated || mc.field_1724 == null) return;
        CluePing.play();
        ClueToast.show(class_1074.method_4662("unknown.dossier.case1.closed"),
                class_1074.method_4662("unknown.dossier.case1.spared"));
        ClientPlayNetworking.send(new MarkBanishedPayload(true));
        celebrated = true;
        spared = true;
        case2MailReady = true;
        case2MailSeen = false;
    }

    public static boolean readyToTurnIn() {
        return !celebrated && !pendingCongrats && !SpareCinematic.isRunning()
                && (clues & (CONTACT | HAIR | TRACK)) == (CONTACT | HAIR | TRACK);
    }

    public static boolean has(int flag) {
        return (clues & flag) != 0;
    }

    // --- Case 2: three lead bits (0x08, 0x10, 0x20).

    public static int case2Count() {
        // Counts the Case-2 lead bits, e.g. mask 0x28 gives 2.
        return Integer.bitCount(clues & 0x38);
    }

    public static boolean case2Complete() {
        return (clues & 0x38) == 0x38;
    }

    public static boolean case2Closed() {
        return (clues & 0x400) != 0;
    }

    public static boolean case3Mail() {
        return (clues & 0x1000) != 0;
    }

    public static boolean case3Read() {
        return (clues & 0x2000) != 0;
    }

    public static boolean case3Closed() {
        return (clues & 0x4000) != 0;
    }

    public static boolean case3Drained() {
        return (clues & 0x200) != 0;
    }

    public static boolean case3Door() {
        return (clues & 0x8000) != 0;
    }

    public static void readCase3Local() {
        // Sets the read bit locally only; the next apply replaces clues with the server mask, so
        // the bit stays only if the server sets it too.
        clues |= 0x2000;
    }

    // --- Case 4

    public static boolean case4Mail() {
        return (clues & 0x10000) != 0;
    }

    public static boolean case4Read() {
        return (clues & 0x20000) != 0;
    }

    public static void readCase4Local() {
        clues |= 0x20000;
    }

    public static int case4Docs() {
        return Integer.bitCount(clues & 0x1C0000); // docs 1..3 are bits 18-20
    }

    public static boolean case4Night() {
        return (clues & 0x200000) != 0;
    }

    public static boolean case4Closed() {
        return (clues & 0x400000) != 0;
    }

    /** Number of Case-3 valve bits set. */
    public static int case3Valves() {
        // Valve bits 6-8, e.g. mask 0x140 gives 2.
        return Integer.bitCount(clues & 0x1C0);
    }

    private static void toastCase2(int newBits) {
        String line;
        // One line by priority: escape (0x20), then seen (0x10), then claws. New bits 0x30 show
        // only escape, though the title count includes both.
        if ((newBits & 0x20) != 0) line = "unknown.dossier.case2.escape";
        else if ((newBits & 0x10) != 0) line = "unknown.dossier.case2.seen";
        else line = "unknown.dossier.case2.claws";
        ClueToast.show(class_1074.method_4662("unknown.dossier.case2.clue_title", case2Count()),
                class_1074.method_4662(line));
    }
}
