/*
 * Draws and drives a client-side terminal screen for the computer block at one fixed position. It
 * looks the block entity up again on setup and on every tick, so its flags (field office, basement
 * terminal, broken signal) and its stored positions are read fresh. Story progress comes from
 * static queries on DossierClient and StoryMarkers, and each frame uses them to pick a tab
 * renderer from currentTab and, inside it, one of several case-specific file and message layouts.
 * Clickable buttons are laid out while drawing: render writes a rectangle and a visible flag, and
 * the next click tests them, so a button can only be hit after a frame has drawn it. Actions reach
 * the server as numbered StationActionPayload, PipeActionPayload or AcceptHousePayload messages,
 * or start the ending cinematic. The case-one verdict overlay shares one timeline between the
 * tick-driven typewriter clicks and the render-driven reveal, and a static latch lets the sector
 * alarm fire once until resetSession clears it.
 */
package net.valdania.client.screen;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_1109;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.client.CameraStaticSound;
import net.valdania.client.CluePing;
import net.valdania.client.DossierClient;
import net.valdania.client.EndingCinematic;
import net.valdania.client.LiveCameraView;
import net.valdania.client.PipeAmbience;
import net.valdania.client.StoryMarkers;
import net.valdania.client.UnknownModClient;
import net.valdania.network.AcceptHousePayload;
import net.valdania.network.PipeActionPayload;
import net.valdania.network.StationActionPayload;

// The computer's CRT display: files, messages, camera, system and (during the
// briefing) training tabs, plus the verdict overlay and mail toasts.
@Environment(EnvType.CLIENT)
public class ComputerScreen extends class_437 {
    /**
     * Position of the computer block, fixed for the screen's life. It is used to find the block
     * entity, as the target of the accept payload, the scare request and the ending cinematic, and
     * as the base of one house-position fallback.
     */
    private final class_2338 blockPos;
    /**
     * Latest block entity found at blockPos. It is null until a lookup succeeds, and a failed
     * later lookup leaves the old reference in place, so every reader guards with computer != null
     * before using it.
     */
    private ComputerBlockEntity computer;

    private int currentTab = 0; // 0 Files, 1 Messages, 2 Camera, 3 System, 4 Training
    /**
     * One index shared by every folder layout. It is not reset when the folder changes, so a 3
     * chosen during the sector alarm falls through to whichever view each layout shows in its
     * final else.
     */
    private int selectedFile = 0; // index into the current folder's file list
    /**
     * Counts ticks since this screen instance was created. Every blink, glitch and animated feed
     * derives from it; for example tickCount / 10 % 2 shows a caret for 10 ticks and hides it for
     * the next 10.
     */
    private int tickCount = 0;
    /**
     * Ticks spent with the camera tab showing. It is reset to 0 only by the last branch of
     * switchTab, and the live feed uses it to delay the silhouette by 8 ticks and the typed
     * warning by 10.
     */
    private int cameraOpenTicks = 0;
    private boolean brokenFeed = false; // dead-terminal looper playing
    private boolean acceptVisible = false; // hitboxes carved during render this frame
    /**
     * Accept-case button rectangle, written by renderFilesTab on frames that draw the case-one
     * view with a known house; it is read only while acceptVisible is set.
     */
    private int acceptX, acceptY, acceptW, acceptH;
    private boolean turnInVisible = false; // Case One verdict button
    /**
     * Set when the case-two file view draws its turn-in button. Render clears it at the start of
     * every frame, so a click sees only what the last frame drew.
     */
    private boolean case2Visible = false;
    private int case2X, case2Y, case2W, case2H;
    /**
     * Shared by two layouts: the case-one file view and the ready-to-turn-in message view both
     * write these coordinates, and a click inside either opens the verdict overlay.
     */
    private int turnInX, turnInY, turnInW, turnInH;
    private int case2ToastTicks = 0; // mail notification on the newest case
    /**
     * Cleared only inside renderCase3Files, not at the start of each frame, so a true value can
     * survive a switch to another tab; the click handler therefore also requires currentTab == 0.
     */
    private boolean case3Visible = false;
    private int case3X, case3Y, case3W, case3H;
    /**
     * Counts down from 120 in the tick. While positive it selects the case-three mail toast and
     * lights the '!' on the messages tab.
     */
    private int case3ToastTicks = 0;
    /**
     * Like case3Visible, cleared only inside renderCase4Files, so its click test also requires the
     * files tab to be showing.
     */
    private boolean case4Visible = false;
    private int case4X, case4Y, case4W, case4H;
    /**
     * Case-four mail toast counter. It starts at 120 on setup and takes priority over every other
     * toast while it runs.
     */
    private int case4ToastTicks = 0;
    /**
     * Once started it only grows; nothing in this screen sets it back to -1, so renderSectorFeed
     * can treat values from 0 to 39 as the opening moments of the alarm.
     */
    private int alarmTicks = -1; // ticks since the sector alarm fired; -1 never fired
    /**
     * Static, so the latch outlives this screen instance and every later one until resetSession
     * clears it.
     */
    private static boolean sectorAlarmShown = false; // re-entering must not replay it
    private int verdictTick = -1; // verdict overlay open and typing; -1 closed
    private boolean verdictReady = false; // the typewriter has finished; choices live
    private int verdictY, verdictBanishX, verdictSpareX; // choice hitboxes this frame
    /**
     * Shared source for per-frame noise specks, jitter, tear strips and the spread of typewriter
     * click sounds.
     */
    private final Random random = new Random();

    /**
     * Colors are packed ARGB ints with alpha in the top byte; 0xFF makes them opaque, while values
     * such as 0xCC000000 or 0x11000000 are translucent shades laid over what is already drawn.
     */
    private static final int COLOR_BG = 0xFF0D140F; // CRT off-black
    private static final int COLOR_PANEL = 0xFF070B08;
    private static final int COLOR_BORDER = 0xFF2E6338;
    private static final int COLOR_BORDER_BRIGHT = 0xFF55FF55;
    private static final int COLOR_CRT_GREEN = 0xFF55FF55;
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_CYAN = 0xFF55FFFF;
    private static final int COLOR_MUTED = 0xFFAAAAAA;
    private static final int COLOR_ALERT_RED = 0xFFFF5555;
    private static final int COLOR_AMBER = 0xFFFFAA00;

    /**
     * Only stores the position. The block entity is looked up later, on setup and on every tick.
     */
    public ComputerScreen(class_2338 blockPos) {
        super(class_2561.method_43470("UNKNOWN CRT TERMINAL"));
        this.blockPos = blockPos;
    }

    /**
     * Setup: finds the block entity first, then picks the opening tab. Later checks overwrite
     * currentTab set by earlier ones, so a case-two, case-three or case-four mail opening moves a
     * first-time briefing away from the training tab. The case-three and case-four checks exclude
     * each other through case4Mail.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        // Must run before the checks below, because each of them reads computer and is skipped
        // while it is still null.
        refreshComputer();
        // Briefing opens straight to the training file, once.
        if (DossierClient.briefing && !DossierClient.tutorialShown) {
            // Opens on training only the first time during the briefing; the static flag set next
            // keeps every later opening on the default Files tab.
            currentTab = 4;
            DossierClient.tutorialShown = true;
        }
        // A newly arrived case opens the messages tab with a toast.
        if (computer != null && computer.isFieldOffice() && DossierClient.consumeCase2Mail()) {
            currentTab = 1;
            // 120 ticks of toast; the tick counts it down and render shows it only while it is
            // positive.
            case2ToastTicks = 120;
        }
        // Case four arrives: switch to messages, start a 120-tick toast, play the clue ping, mark
        // the mail read locally and send station action 3. The case4Read guard keeps this to one
        // time per read state instead of every opening.
        if (officeCase4() && !DossierClient.case4Read()) {
            currentTab = 1;
            case4ToastTicks = 120;
            CluePing.play();
            DossierClient.readCase4Local();
            // Station action codes sent from this screen: 0 when case-three mail is read, 1 for
            // the case-three turn-in, 3 when case-four mail is read and 8 when the sector alarm
            // fires.
            ClientPlayNetworking.send(new StationActionPayload(3));
        }
        // Case three arrives: the same sequence as case four, with action code 0. officeCase3 and
        // officeCase4 cannot both be true, so at most one of these two blocks runs.
        if (officeCase3() && !DossierClient.case3Read()) {
            currentTab = 1;
            case3ToastTicks = 120;
            CluePing.play();
            DossierClient.readCase3Local();
            ClientPlayNetworking.send(new StationActionPayload(0));
        }
        playClickSound(0.8f); // power-on click
    }

    /**
     * Looks up the block entity at blockPos in the client world. If the world is null or the block
     * there is not a ComputerBlockEntity, the previous reference stays as it was, and that may
     * still be null.
     */
    private void refreshComputer() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null && mc.field_1687.method_8321(blockPos) instanceof ComputerBlockEntity be) {
            this.computer = be;
        }
    }

    /**
     * Per-tick update: advances the counters, refreshes the block entity, counts down the toasts,
     * feeds the static loop and the verdict typewriter, then checks for the sector alarm and plays
     * its sting.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        tickCount++;
        // Counts only while the camera tab shows, so the live feed's delays measure time spent
        // looking at the feed.
        if (currentTab == 2) cameraOpenTicks++;
        // Runs every tick, so a newly loaded or replaced block entity is picked up without
        // reopening the screen.
        refreshComputer();
        if (case2ToastTicks > 0) case2ToastTicks--;
        if (case3ToastTicks > 0) case3ToastTicks--;
        if (case4ToastTicks > 0) case4ToastTicks--;
        // CameraStaticSound.tick runs only while this screen has the broken loop running.
        if (brokenFeed) CameraStaticSound.tick();
        // tickVerdict advances verdictTick, and render derives the revealed text from that same
        // counter, so sound and text stay in step.
        if (verdictTick >= 0) tickVerdict();

        // The sector alarm fires once per session, never over the verdict overlay.
        if (!sectorAlarmShown && sectorAlarm() && verdictTick < 0) startSectorAlarm();

        // Alarm sting: two notes every 12 ticks during the first 37 ticks.
        if (alarmTicks >= 0) {
            // Keeps counting after the sting is over; renderSectorFeed reads it to hold the breach
            // banner steady for the first 40 ticks.
            alarmTicks++;
            // Example: the pulses land on alarm ticks 1, 13, 25 and 37, four pairs in all. Tick 49
            // also satisfies % 12 == 1 but is past 37, so it stays silent.
            if (alarmTicks <= 37 && alarmTicks % 12 == 1) {
                class_310.method_1551().method_1483().method_4873(
                    class_1109.method_4757(class_3417.field_14624.comp_349(), 0.5f, 0.9f));
                class_310.method_1551().method_1483().method_4873(
                    class_1109.method_4757(class_3417.field_18311.comp_349(), 0.53f, 0.5f));
            }
        }
    }

    /**
     * Static, so it can be asked without an open screen. It is true once this session fired the
     * alarm or once DossierClient reports the sector as seen.
     */
    public static boolean sectorAlarmSeen() {
        return sectorAlarmShown || DossierClient.sectorSeen();
    }

    /**
     * Clears the once-per-session alarm latch. Without this call, the static flag keeps the alarm
     * suppressed for every later screen instance.
     */
    public static void resetSession() {
        sectorAlarmShown = false;
    }

    /**
     * Alarm window: a field-office computer that is not a basement terminal, after case two has
     * closed and before case-three mail exists. It is recomputed on every frame and click, so the
     * alarm state ends the moment case-three mail arrives.
     */
    private boolean sectorAlarm() {
        return computer != null && computer.isFieldOffice() && !isBasementLive()
            && DossierClient.case2Closed() && !DossierClient.case3Mail();
    }

    /**
     * Case three is the current office case from its mail until case-four mail arrives; from then
     * on officeCase4 takes over, so the two are never true together.
     */
    private boolean officeCase3() {
        return computer != null && computer.isFieldOffice() && !isBasementLive()
            && DossierClient.case3Mail() && !DossierClient.case4Mail();
    }

    /**
     * Case four stays the current office case once its mail exists, even after it is closed, so
     * the case-four layouts keep showing.
     */
    private boolean officeCase4() {
        return computer != null && computer.isFieldOffice() && !isBasementLive()
            && DossierClient.case4Mail();
    }

    /**
     * Fires the alarm: latches the static flag first so the next tick cannot fire it again, sends
     * station action 8, starts the sting counter, and forces the camera tab with the broken loop
     * running.
     */
    private void startSectorAlarm() {
        sectorAlarmShown = true;
        ClientPlayNetworking.send(new StationActionPayload(8));
        alarmTicks = 0;
        // A loop that is already running is stopped before startBroken starts another one.
        if (brokenFeed) CameraStaticSound.stop();
        currentTab = 2; // the feed breaks in front of you
        brokenFeed = true;
        CameraStaticSound.startBroken();
    }

    // Typewriter clicks: lines start at tick 18, one character every 3 ticks,
    // with a 16-tick pause between lines; spaces stay silent.
    private void tickVerdict() {
        // verdictTick is set to 0 by the turn-in click, so the first pass here makes it 1 and the
        // opening sound plays exactly once.
        verdictTick++;
        class_310 mc = class_310.method_1551();
        if (verdictTick == 1) {
            mc.method_1483().method_4873(
                class_1109.method_4757(class_3417.field_28081, 0.5f, 0.8f));
        }
        // Line lengths come from the resolved strings, so the timing follows the text behind each
        // key. Example: a 10-character first line starts at 18, clicks on ticks 21, 24 … 48, and
        // the second line starts at 18 + 30 + 16 = 64.
        int start = VERDICT_START;
        // Walks the lines in typing order and moves start past each line's typing time plus the
        // gap. Only the line whose window contains verdictTick can click: for earlier lines at is
        // so large that index runs past their length, and for later lines at is not positive.
        for (String key : VERDICT_LINES) {
            // Resolved on every tick rather than cached, so the timing follows whatever text the
            // current language gives for the key.
            String line = class_1074.method_4662(key);
            int at = verdictTick - start;
            // at > 0 skips the line's own start tick; the clicks fall on at = 3, 6, 9 and so on,
            // one per character.
            if (at > 0 && at % VERDICT_CHAR == 0) {
                // at / VERDICT_CHAR - 1 puts the click for a character on the same tick that
                // verdictShown first reveals it.
                int index = at / VERDICT_CHAR - 1;
                // An index past the end means the line has finished. Spaces make no click but
                // still use their 3 ticks.
                if (index < line.length() && line.charAt(index) != ' ') {
                    // The random term spreads the first float argument over 0.85 to just under
                    // 1.10, a different value for each click.
                    mc.method_1483().method_4873(class_1109.method_4757(
                        PipeAmbience.TYPE_CLICK, 0.85f + random.nextFloat() * 0.25f, 0.7f));
                }
            }
            // An empty translation costs only the 16-tick gap and never clicks; a 20-character
            // line moves start by 20 * 3 + 16 = 76 ticks.
            start += line.length() * VERDICT_CHAR + VERDICT_GAP;
        }
    }

    /**
     * Translation keys for the typed lines, in order. tickVerdict, verdictShown and
     * verdictTypedEnd all walk this same array, so their timings agree; each extra key adds a line
     * drawn 24 pixels lower and lengthens the overlay.
     */
    private static final String[] VERDICT_LINES = {
        "unknown.terminal.verdict.line1",
        "unknown.terminal.verdict.line2"
    };
    private int verdictShown(int line) {
        int start = VERDICT_START;
        for (int i = 0; i < line; i++) {
            start += class_1074.method_4662(VERDICT_LINES[i]).length() * VERDICT_CHAR + VERDICT_GAP;
        }
        return Math.max(0, Math.min(
            class_1074.method_4662(VERDICT_LINES[line]).length(), (verdictTick - start) / VERDICT_CHAR));
    }
    /**
     * Tick at which typing is over, counting the gap after the last line as well. Example: lines
     * of 10 and 20 characters end at 18 + 46 + 76 = 140, while the last character shows at 124, so
     * the choices appear 16 ticks after it.
     */
    private int verdictTypedEnd() {
        int end = VERDICT_START;
        for (String key : VERDICT_LINES) end += class_1074.method_4662(key).length() * VERDICT_CHAR + VERDICT_GAP;
        return end;
    }

    /**
     * Ticks before the first character. Together with VERDICT_CHAR and VERDICT_GAP it sets the
     * whole overlay timeline; changing one of the three moves both the clicks and the reveal.
     */
    private static final int VERDICT_START = 18;
    private static final int VERDICT_CHAR = 3;
    private static final int VERDICT_GAP = 16;
    /**
     * Size of each verdict choice. inVerdictButton uses the same constants, so the drawn area and
     * the clickable area match.
     */
    private static final int VERDICT_BUTTON_W = 112;
    private static final int VERDICT_BUTTON_H = 18;

    // Blurs what is already drawn behind the verdict, only when menu blur is enabled.
    private boolean blurTerminal(class_332 context, float partialTick) {
        class_310 mc = class_310.method_1551();
        // Below 1 means the blur setting is off. The method then returns false, and renderVerdict
        // draws its backdrop at full alpha instead of 176.
        if (mc.field_1690.method_57703() < 1) return false;
        context.method_51452();
        mc.field_1773.method_57796(partialTick);
        mc.method_1522().method_1235(false);
        // true tells renderVerdict to keep the backdrop partly see-through, so the blurred
        // terminal shows behind it.
        return true;
    }

    /**
     * Draws the overlay over the content area only, leaving the sidebar visible. It draws a fading
     * backdrop, red flashes, the header and the typed lines, and once typing ends the two choices,
     * storing their positions for the click handler.
     */
    private void renderVerdict(class_332 context, int x0, int y0, int x1, int y1, boolean blurred) {
        // Fade-in over the first 8 ticks: at tick 4 in is 0.5, and from tick 8 on it stays at 1.
        float in = Math.min(1f, verdictTick / 8f);

        // The backdrop alpha is scaled by the fade. At tick 4 the unblurred alpha is (int)(255 *
        // 0.5) = 127 and the blurred one is 88; the low 24 bits are a fixed near-black.
        context.method_25294(x0, y0, x1, y1,
            ((int) ((blurred ? 176 : 255) * in) << 24) | 0x050303);
        // A red flash on ticks 0, 2 and 4 only.
        if (verdictTick < 6 && verdictTick % 2 == 0) {
            context.method_25294(x0, y0, x1, y1, 0x30FF2020);
        }
        context.method_25294(x0, y0, x1, y0 + 1, COLOR_ALERT_RED);
        context.method_25294(x0, y1 - 1, x1, y1, COLOR_ALERT_RED);

        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.verdict.header"),
            x0 + 8, y0 + 8, COLOR_ALERT_RED, true);
        context.method_25294(x0 + 8, y0 + 20, x1 - 8, y0 + 21, 0xFF4A1010);

        // Occasional glitch frame: the lines jitter and get a red ghost copy.
        boolean glitch = verdictTick / 2 % 19 == 0;

        // Each line is moved to the centre cx, then scaled 1.5 times, so the -w / 2 offsets below
        // are in scaled units and the enlarged text stays centred on cx.
        float scale = 1.5f;
        int cx = (x0 + x1) / 2;
        int lineY = y0 + 46;
        // Stops at the first line with nothing shown, because every later line starts even later.
        for (int i = 0; i < VERDICT_LINES.length; i++) {
            int shown = verdictShown(i);
            if (shown <= 0) break;
            String full = class_1074.method_4662(VERDICT_LINES[i]);
            // typing is true until the line is complete; it keeps the caret on while characters
            // are still appearing.
            boolean typing = shown < full.length();
            // Caret while typing, and blinking after the last line is done.
            boolean cursor = typing || (i == VERDICT_LINES.length - 1 && tickCount / 8 % 2 == 0);
            String text = full.substring(0, shown) + (cursor ? "_" : "");
            // Width is measured on the whole line plus caret, not on the shown part, so the text
            // grows rightward from a fixed left edge instead of moving back to the centre after
            // each character.
            int w = field_22793.method_1727(full + "_");

            context.method_51448().method_22903();
            // On glitch frames each line is shifted sideways by -2 to +2.
            context.method_51448().method_46416(cx + (glitch ? random.nextInt(5) - 2 : 0), lineY, 0.0f);
            context.method_51448().method_22905(scale, scale, 1.0f);

            // Red ghost copy one unit to the right, drawn before the main text so the text covers
            // it.
            if (glitch) {
                context.method_51433(field_22793, text, -w / 2 + 1, 0, 0x88FF2020, false);
            }
            context.method_51433(field_22793, text, -w / 2, 0, 0xFFE6DCCB, true);
            context.method_51448().method_22909();

            // 24 pixels between lines, which fits the 1.5x scale.
            lineY += 24;
        }

        // Recomputed every frame. The click handler accepts a choice only once this is true, so
        // clicks made while the text is still typing do nothing.
        verdictReady = verdictTick >= verdictTypedEnd();
        if (!verdictReady) return;

        // The two choices are the same size and weight.
        int gap = 16;
        // The choices sit 52 pixels above the overlay's bottom edge, leaving room for the hint
        // drawn below each one.
        verdictY = y1 - 52;
        // Example: with cx 300, the banish choice spans 180 to 292 and the spare choice 308 to
        // 420, a 16-pixel gap centred on cx.
        verdictBanishX = cx - gap / 2 - VERDICT_BUTTON_W;
        verdictSpareX = cx + gap / 2;
        // The left choice reuses the turn-in label, drawn in red; the right one is amber.
        verdictButton(context, verdictBanishX,
            class_1074.method_4662("unknown.terminal.turn_in"),
            class_1074.method_4662("unknown.terminal.verdict.banish_hint"),
            COLOR_ALERT_RED, 0xFF4A1010);
        verdictButton(context, verdictSpareX,
            class_1074.method_4662("unknown.terminal.verdict.spare"),
            class_1074.method_4662("unknown.terminal.verdict.spare_hint"),
            COLOR_AMBER, 0xFF3A2A08);
    }

    /**
     * Draws one fixed-size choice at verdictY: a fill, a colored top edge, a centred label and a
     * muted hint 5 pixels below the button. verdictY must already be set for the current frame.
     */
    private void verdictButton(class_332 ctx, int x, String label, String hint,
                               int color, int fill) {
        ctx.method_25294(x, verdictY, x + VERDICT_BUTTON_W, verdictY + VERDICT_BUTTON_H, fill);
        ctx.method_25294(x, verdictY, x + VERDICT_BUTTON_W, verdictY + 1, color);
        ctx.method_51433(field_22793, label,
            x + (VERDICT_BUTTON_W - field_22793.method_1727(label)) / 2, verdictY + 5, color, true);
        ctx.method_51433(field_22793, hint,
            x + (VERDICT_BUTTON_W - field_22793.method_1727(hint)) / 2, verdictY + VERDICT_BUTTON_H + 5,
            COLOR_MUTED, true);
    }

    /**
     * Edges are inclusive on both sides, so a click exactly at bx + VERDICT_BUTTON_W or at
     * verdictY + VERDICT_BUTTON_H still counts.
     */
    private boolean inVerdictButton(double mx, double my, int bx) {
        return mx >= bx && mx <= bx + VERDICT_BUTTON_W
            && my >= verdictY && my <= verdictY + VERDICT_BUTTON_H;
    }

    /**
     * True for any basement terminal, whether or not its signal is broken. Callers that care about
     * the signal test isSignalBroken or clueReady as well.
     */
    private boolean isBasementLive() {
        return computer != null && computer.isBasementTerminal();
    }

    // True while the player stands inside the house footprint; with no house or
    // doorway known at all it defaults to true.
    private boolean shouldShowSilhouette() {
        // Only a basement terminal with a player present takes part; without a player the result
        // is false.
        if (!isBasementLive() || computer == null) return false;
        class_1657 p = class_310.method_1551().field_1724;
        if (p == null) return false;
        class_2338 house = computer.getHouseOrigin();
        // Positions equal to class_2338.field_10980 mean "not known" throughout this screen; an
        // unknown origin falls back to the doorway.
        if (house.equals(class_2338.field_10980)) {
            class_2338 door = computer.getDoorwayPos();
            if (door.equals(class_2338.field_10980)) return true;
            // Derives the house corner from the doorway by -5, +4 and -4. Example: a doorway at
            // (100, 64, 200) gives a corner at (95, 68, 196). renderFilesTab uses the same
            // offsets.
            house = new class_2338(door.method_10263() - 5, door.method_10264() + 4, door.method_10260() - 4);
        }
        double px = p.method_23317(), py = p.method_23318(), pz = p.method_23321();
        // Footprint test: x and z from the corner minus 0.5 to the corner plus 11.5, and y from 6
        // below to 5 above. Example: corner (95, 68, 196) accepts x 94.5 to 106.5, z 195.5 to
        // 207.5 and y 62 to 73.
        return px >= house.method_10263() - 0.5 && px <= house.method_10263() + 11.5
            && pz >= house.method_10260() - 0.5 && pz <= house.method_10260() + 11.5
            && py >= house.method_10264() - 6 && py <= house.method_10264() + 5;
    }

    /**
     * Per-frame draw. It clears three button flags, draws the monitor, header and sidebar, then
     * one tab, then at most one overlay or toast, each drawn on top of the last. The case-three
     * and case-four flags are reset inside their own file views instead.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        acceptVisible = false;
        turnInVisible = false;
        case2Visible = false;
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);

        // The monitor is at most 480 by 270 and shrinks to leave 15 pixels on each side. Example:
        // a 400 by 250 window gives a 370 by 220 monitor at (15, 15). The click handler repeats
        // this math, so both must change together.
        int monitorWidth = Math.min(this.field_22789 - 30, 480);
        int monitorHeight = Math.min(this.field_22790 - 30, 270);
        int startX = (this.field_22789 - monitorWidth) / 2;
        int startY = (this.field_22790 - monitorHeight) / 2;

        // Monitor bezel and glass.
        context.method_25294(startX - 5, startY - 5, startX + monitorWidth + 5, startY + monitorHeight + 5, 0xFF181C19);
        context.method_25294(startX - 2, startY - 2, startX + monitorWidth + 2, startY + monitorHeight + 2, COLOR_BORDER);
        context.method_25294(startX, startY, startX + monitorWidth, startY + monitorHeight, COLOR_BG);

        // CRT scanlines plus an occasional full-screen flicker.
        for (int i = 0; i < monitorHeight; i += 6) {
            // Only on ticks that are multiples of 6 does any scanline darken: at tick 12 rows 0,
            // 12, 24 and so on darken, at tick 18 rows 6, 18, 30 and so on, and on every other
            // tick all lines use the lighter shade.
            int alpha = ((i + tickCount) % 12 == 0) ? 0x22000000 : 0x11000000;
            context.method_25294(startX, startY + i, startX + monitorWidth, startY + i + 1, alpha);
        }
        // The faint flicker lasts 7 ticks out of every 119: tickCount 0 to 6, 119 to 125, and so
        // on.
        if ((tickCount / 7) % 17 == 0) {
            context.method_25294(startX, startY, startX + monitorWidth, startY + monitorHeight, 0x08FFFFFF);
        }

        // Header bar with a blinking cursor.
        context.method_25294(startX, startY, startX + monitorWidth, startY + 24, 0xFF142B1A);
        context.method_25294(startX, startY + 24, startX + monitorWidth, startY + 25, COLOR_BORDER_BRIGHT);
        // Header node ID, with a placeholder until the block entity is found.
        String node = computer != null ? computer.getComputerId() : "NODE-??";
        String cursor = (tickCount / 10) % 2 == 0 ? "_" : " ";
        context.method_51433(field_22793, "■ UNKNOWN OS v1.0.4 [" + node + "]" + cursor, startX + 8, startY + 8, COLOR_BORDER_BRIGHT, true);
        // The sector alarm replaces the case number in the header while it is active.
        boolean secondCase = computer != null && computer.isFieldOffice() && DossierClient.celebrated;
        // Computed once and reused below for the camera-tab '!' and for choosing the sector toast.
        boolean alarm = sectorAlarm();
        if (alarm) {
            // Blinks every 6 ticks between bright and dark red.
            boolean on = tickCount / 6 % 2 == 0;
            context.method_51433(field_22793,
                class_1074.method_4662("unknown.terminal.header.sector"),
                startX + monitorWidth - 70, startY + 8, on ? COLOR_ALERT_RED : 0xFF6A1A1A, true);
        } else {
            // Case label precedence: case four, then case three, then case two (a field office
            // after the first verdict), otherwise case one.
            context.method_51433(field_22793,
                officeCase4() ? "CASE 004"
                    : officeCase3() ? "CASE 003" : (secondCase ? "CASE 002" : "CASE 001"),
                startX + monitorWidth - 70, startY + 8, COLOR_WHITE, true);
        }

        // Tab sidebar, content built to its right.
        int sidebarWidth = 110;
        // Sidebar panel 110 wide with a one-pixel divider; the click handler and the verdict
        // overlay both assume this width.
        context.method_25294(startX, startY + 25, startX + sidebarWidth, startY + monitorHeight, COLOR_PANEL);
        context.method_25294(startX + sidebarWidth, startY + 25, startX + sidebarWidth + 1, startY + monitorHeight, COLOR_BORDER);

        // Tab buttons are drawn 20 tall at 22-pixel steps from startY + 32. The click handler
        // tests bands at the same starting offsets, so moving a tab means updating both places.
        renderTabButton(context, class_1074.method_4662("unknown.terminal.tab.files"), startX + 6, startY + 32, sidebarWidth - 12, currentTab == 0);
        renderTabButton(context, class_1074.method_4662("unknown.terminal.tab.messages"), startX + 6, startY + 54, sidebarWidth - 12, currentTab == 1);
        // Blinking "!" on the messages tab while there is unread mail or a clue.
        if ((clueReady() || case2ToastTicks > 0 || case3ToastTicks > 0 || case4ToastTicks > 0)
                && currentTab != 1 && tickCount / 8 % 2 == 0) {
            // The messages '!' blinks every 8 ticks for a broken basement signal or any running
            // mail toast, and is hidden once the messages tab is open.
            context.method_51433(field_22793, "!", startX + sidebarWidth - 18, startY + 58, COLOR_ALERT_RED, true);
        }
        renderTabButton(context, class_1074.method_4662("unknown.terminal.tab.camera"), startX + 6, startY + 76, sidebarWidth - 12, currentTab == 2);
        // The camera '!' blinks only during the alarm and only while the camera tab is not
        // showing.
        if (alarm && currentTab != 2 && tickCount / 8 % 2 == 0) {
            context.method_51433(field_22793, "!", startX + sidebarWidth - 18, startY + 80, COLOR_ALERT_RED, true);
        }
        renderTabButton(context, class_1074.method_4662("unknown.terminal.tab.system"), startX + 6, startY + 98, sidebarWidth - 12, currentTab == 3);
        // The fifth tab exists only during the briefing.
        if (DossierClient.briefing) {
            // Drawn only during the briefing; the click band for it has the same guard.
            renderTabButton(context, class_1074.method_4662("unknown.terminal.tab.training"), startX + 6, startY + 120, sidebarWidth - 12, currentTab == 4);
        }

        // Exit hint 16 pixels above the monitor's bottom edge.
        context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.exit"), startX + 12, startY + monitorHeight - 16, COLOR_MUTED, true);

        // Content area.
        int contentX = startX + sidebarWidth + 12;
        // contentY matches the first tab's top, so tab content lines up with the sidebar.
        int contentY = startY + 32;
        // Width leaves the sidebar plus 20 pixels of margin; the file viewers and camera feed size
        // themselves from it.
        int contentWidth = monitorWidth - sidebarWidth - 20;

        // Exactly one tab renderer runs; a value outside 0 to 4 draws no content.
        switch (currentTab) {
            case 0 -> renderFilesTab(context, contentX, contentY, contentWidth);
            case 1 -> renderMessagesTab(context, contentX, contentY, contentWidth);
            case 2 -> renderCameraTab(context, contentX, contentY, contentWidth, monitorHeight - 45);
            case 3 -> renderSystemTab(context, contentX, contentY, contentWidth);
            case 4 -> renderTrainingTab(context, contentX, contentY, contentWidth);
        }

        // Overlays paint over the desk without moving it; only one is shown at a time.
        if (verdictTick >= 0) {
            // Blur is applied after the tab is drawn, so it softens what is already on screen
            // before the overlay goes over it.
            boolean blurred = blurTerminal(context, delta);
            // The overlay starts just right of the sidebar divider and just below the header line,
            // and reaches the monitor's edges.
            renderVerdict(context, startX + sidebarWidth + 1, startY + 25,
                startX + monitorWidth, startY + monitorHeight, blurred);
        } else if (case4ToastTicks > 0) {
            // Case-four mail has the highest toast priority and reuses the generic mail toast with
            // the curator as sender.
            renderMailToast(context, class_1074.method_4662("unknown.terminal.toast.case4.title"),
                class_1074.method_4662("unknown.terminal.mail.from_curator"));
        } else if (case2ToastTicks > 0) {
            renderCase2Toast(context);
        } else if (case3ToastTicks > 0) {
            // Case-three mail shows only when no case-four or case-two toast is running.
            renderCase3Toast(context);
        } else if (alarm && currentTab != 2) {
            // The sector toast is hidden while the camera tab already shows the breach.
            renderSectorToast(context);
        } else if (clueReady() && currentTab != 1) {
            // The clue toast is hidden once the messages tab is open.
            renderClueToast(context);
        }

        // The superclass draw runs last, on top of everything above.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Active tabs get a brighter fill, a 2-pixel accent bar and a "►" marker; inactive ones are
     * padded with two spaces so the labels stay roughly aligned.
     */
    private void renderTabButton(class_332 context, String text, int x, int y, int btnWidth, boolean active) {
        if (active) {
            context.method_25294(x, y, x + btnWidth, y + 20, 0xFF1C4F28);
            context.method_25294(x, y, x + 2, y + 20, COLOR_BORDER_BRIGHT);
            context.method_51433(field_22793, "► " + text, x + 6, y + 6, COLOR_WHITE, true);
        } else {
            context.method_25294(x, y, x + btnWidth, y + 20, 0xFF0E1A11);
            context.method_51433(field_22793, "  " + text, x + 6, y + 6, COLOR_BORDER_BRIGHT, true);
        }
    }

    /**
     * Briefing tab: fixed instruction lines, the activity status, then a checklist of the three
     * case-one clue bits and a closing line chosen by clue and verdict state.
     */
    private void renderTrainingTab(class_332 context, int x, int y, int width) {
        context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.training.title"), x, y, COLOR_ALERT_RED, true);
        String activity = DossierClient.activity
            ? class_1074.method_4662("unknown.terminal.training.activity")
            : class_1074.method_4662("unknown.terminal.training.idle");
        // Amber while DossierClient reports activity, cyan while idle.
        context.method_51433(field_22793, activity, x, y + 16,
            DossierClient.activity ? COLOR_AMBER : COLOR_CYAN, true);

        int boxY = y + 34;
        // The box is 196 tall; the closing line at boxY + 168 is the last row drawn inside it.
        int boxHeight = 196;
        context.method_25294(x, boxY, x + width, boxY + boxHeight, COLOR_PANEL);

        context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.training.line1"), x + 8, boxY + 8, COLOR_WHITE, true);
        context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.training.line2"), x + 8, boxY + 24, COLOR_WHITE, true);
        context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.training.line3"), x + 8, boxY + 36, COLOR_WHITE, true);
        context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.training.line4"), x + 8, boxY + 54, COLOR_BORDER_BRIGHT, true);
        context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.training.line5"), x + 8, boxY + 66, COLOR_BORDER_BRIGHT, true);
        context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.training.line6"), x + 8, boxY + 84, COLOR_AMBER, true);
        context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.training.line7"), x + 8, boxY + 96, COLOR_AMBER, true);

        // The dossier: the three case-one clue bits (1, 2, 4) and how many are filed.
        int filed = Integer.bitCount(DossierClient.clues & 7);
        // Example: clues 0b1011 masks to 0b011 and counts 2 filed; bit 8 belongs to case two and
        // is ignored here.
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.training.dossier", filed), x + 8, boxY + 116, COLOR_WHITE, true);
        // Bits 1, 2 and 4 are the three case-one clues; mark turns each into a checked or empty
        // box.
        context.method_51433(field_22793,
            mark(1) + class_1074.method_4662("unknown.terminal.training.clue.contact"),
            x + 8, boxY + 128, COLOR_MUTED, true);
        context.method_51433(field_22793,
            mark(2) + class_1074.method_4662("unknown.terminal.training.clue.hair"),
            x + 8, boxY + 140, COLOR_MUTED, true);
        context.method_51433(field_22793,
            mark(4) + class_1074.method_4662("unknown.terminal.training.clue.track"),
            x + 8, boxY + 152, COLOR_MUTED, true);

        // All three bits set with no verdict yet shows the return prompt; after the verdict the
        // line reports spared or banished. With fewer than three bits and no verdict, no closing
        // line is drawn.
        if ((DossierClient.clues & 7) == 7
                && !DossierClient.celebrated) {
            context.method_51433(field_22793,
                class_1074.method_4662("unknown.terminal.training.closed_return"), x + 8, boxY + 168, COLOR_ALERT_RED, true);
        } else if (DossierClient.celebrated) {
            context.method_51433(field_22793,
                DossierClient.spared
                    ? class_1074.method_4662("unknown.terminal.training.closed_spared")
                    : class_1074.method_4662("unknown.terminal.training.closed_banished"), x + 8, boxY + 168, COLOR_BORDER_BRIGHT, true);
        }
    }

    /**
     * Checklist box for one dossier bit. The bits used in this screen are single powers of two,
     * such as 64, 128 and 256 for the case-three valves or 262144 and up for case four.
     */
    private String mark(int bit) {
        return DossierClient.has(bit) ? "[x]" : "[ ]";
    }

    /**
     * Case-three folder: three fixed entries and a bordered viewer 80 pixels below the heading.
     * The viewer shows a status page with the turn-in button, a letter whose title changes once
     * the door bit is set, or the sector log.
     */
    private void renderCase3Files(class_332 context, int x, int y, int width) {
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.case3.dir"), x, y, COLOR_CYAN, true);

        renderFileButton(context, "1. station.txt", x, y + 16, selectedFile == 0);
        renderFileButton(context, "2. letter.txt", x, y + 36, selectedFile == 1);
        renderFileButton(context, "3. sector_003.log", x, y + 56, selectedFile == 2);

        // Viewer box 135 tall with one-pixel borders on all four sides, the same geometry as the
        // other folders.
        int boxY = y + 80;
        int boxH = 135;
        context.method_25294(x, boxY, x + width, boxY + boxH, COLOR_PANEL);
        context.method_25294(x, boxY, x + width, boxY + 1, COLOR_BORDER);
        context.method_25294(x, boxY + boxH - 1, x + width, boxY + boxH, COLOR_BORDER);
        context.method_25294(x, boxY, x + 1, boxY + boxH, COLOR_BORDER);
        context.method_25294(x + width - 1, boxY, x + width, boxY + boxH, COLOR_BORDER);

        // Reset here on every frame this view runs, so the button is clickable only on frames that
        // drew it on the status page.
        case3Visible = false;
        if (selectedFile == 0) {
            context.method_51433(field_22793,
                class_1074.method_4662("unknown.terminal.case3.title"), x + 8, boxY + 8, COLOR_ALERT_RED, true);
            // Vent coordinates come from StoryMarkers; an unknown vent shows the vent_none text
            // instead.
            class_2338 vent = StoryMarkers.vent();
            String coords = vent.equals(class_2338.field_10980)
                ? class_1074.method_4662("unknown.terminal.case3.vent_none")
                : class_1074.method_4662("unknown.terminal.case3.vent_coords",
                vent.method_10263(), vent.method_10264(), vent.method_10260());
            context.method_51433(field_22793, coords, x + 8, boxY + 24, COLOR_BORDER_BRIGHT, true);
            // case3Valves supplies the count shown in the progress line.
            context.method_51433(field_22793,
                class_1074.method_4662("unknown.terminal.case3.valves", DossierClient.case3Valves()),
                x + 8, boxY + 40, COLOR_WHITE, true);
            // Case-three checklist bits: 64, 128 and 256 for the valves, 512 for drained and 32768
            // for the door.
            context.method_51433(field_22793,
                mark(64) + class_1074.method_4662("unknown.terminal.case3.valve_a"),
                x + 8, boxY + 52, COLOR_MUTED, true);
            context.method_51433(field_22793,
                mark(128) + class_1074.method_4662("unknown.terminal.case3.valve_b"),
                x + 8, boxY + 64, COLOR_MUTED, true);
            context.method_51433(field_22793,
                mark(256) + class_1074.method_4662("unknown.terminal.case3.valve_c"),
                x + 8, boxY + 76, COLOR_MUTED, true);
            context.method_51433(field_22793,
                mark(512) + class_1074.method_4662("unknown.terminal.case3.drained"),
                x + 8, boxY + 88, COLOR_MUTED, true);
            context.method_51433(field_22793,
                mark(32768) + class_1074.method_4662("unknown.terminal.case3.door"),
                x + 8, boxY + 100, COLOR_MUTED, true);
            // Closed beats door: once the case is closed the button never shows. The button needs
            // the door bit; without it a warning is shown instead.
            if (DossierClient.case3Closed()) {
                context.method_51433(field_22793,
                    class_1074.method_4662("unknown.terminal.case3.closed"), x + 8, boxY + 118, COLOR_BORDER_BRIGHT, true);
            } else if (DossierClient.case3Door()) {
                // Button rectangle 110 by 16, recorded for the click handler, which sends station
                // action 1.
                case3X = x + 8;
                case3Y = boxY + 114;
                case3W = 110;
                case3H = 16;
                case3Visible = true;
                context.method_25294(case3X, case3Y, case3X + case3W, case3Y + case3H, 0xFF4A1010);
                context.method_25294(case3X, case3Y, case3X + case3W, case3Y + 1, COLOR_ALERT_RED);
                context.method_25300(field_22793,
                    class_1074.method_4662("unknown.terminal.turn_in"), case3X + case3W / 2, case3Y + 4, COLOR_ALERT_RED);
            } else {
                context.method_51433(field_22793,
                    class_1074.method_4662("unknown.terminal.case3.warning"), x + 8, boxY + 118, COLOR_ALERT_RED, true);
            }
        } else if (selectedFile == 1) {
            // The letter's title changes once the door bit is set; the eight body lines stay the
            // same.
            fileText(context, x, boxY,
                DossierClient.case3Door()
                    ? class_1074.method_4662("unknown.terminal.case3.letter.title_station")
                    : class_1074.method_4662("unknown.terminal.case3.letter.title_unknown"),
                COLOR_ALERT_RED,
                class_1074.method_4662("unknown.terminal.case3.letter.1"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.case3.letter.2"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.case3.letter.3"), COLOR_BORDER_BRIGHT,
                class_1074.method_4662("unknown.terminal.case3.letter.4"), COLOR_CYAN,
                class_1074.method_4662("unknown.terminal.case3.letter.5"), COLOR_CYAN,
                class_1074.method_4662("unknown.terminal.case3.letter.6"), COLOR_AMBER,
                class_1074.method_4662("unknown.terminal.case3.letter.7"), COLOR_MUTED,
                class_1074.method_4662("unknown.terminal.case3.letter.8"), COLOR_ALERT_RED);
        } else {
            // The seventh line reads drained or motion depending on case3Drained, and the last
            // line gains a caret every other 10 ticks.
            fileText(context, x, boxY, "== SECTOR_003.LOG ==", COLOR_ALERT_RED,
                class_1074.method_4662("unknown.terminal.log.sector.1"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.log.sector.2"), COLOR_MUTED,
                class_1074.method_4662("unknown.terminal.log.sector.3"), COLOR_AMBER,
                class_1074.method_4662("unknown.terminal.log.sector.4"), COLOR_ALERT_RED,
                class_1074.method_4662("unknown.terminal.log.sector.5"), COLOR_CYAN,
                class_1074.method_4662("unknown.terminal.log.sector.6"), COLOR_WHITE,
                DossierClient.case3Drained()
                    ? class_1074.method_4662("unknown.terminal.log.sector.drained")
                    : class_1074.method_4662("unknown.terminal.log.sector.motion"),
                DossierClient.case3Drained() ? COLOR_ALERT_RED : COLOR_AMBER,
                class_1074.method_4662("unknown.terminal.log.lost") + (tickCount / 10 % 2 == 0 ? "" : "_"),
                COLOR_ALERT_RED);
        }
    }

    /**
     * Case-four folder: the same layout as case three, with an archive status page, a letter and a
     * relay log whose lines change with the log, night and closed bits.
     */
    private void renderCase4Files(class_332 context, int x, int y, int width) {
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.case4.dir"), x, y, COLOR_CYAN, true);

        renderFileButton(context, "1. archive.txt", x, y + 16, selectedFile == 0);
        renderFileButton(context, "2. letter.txt", x, y + 36, selectedFile == 1);
        renderFileButton(context, "3. relay.log", x, y + 56, selectedFile == 2);

        int boxY = y + 80;
        int boxH = 135;
        context.method_25294(x, boxY, x + width, boxY + boxH, COLOR_PANEL);
        context.method_25294(x, boxY, x + width, boxY + 1, COLOR_BORDER);
        context.method_25294(x, boxY + boxH - 1, x + width, boxY + boxH, COLOR_BORDER);
        context.method_25294(x, boxY, x + 1, boxY + boxH, COLOR_BORDER);
        context.method_25294(x + width - 1, boxY, x + width, boxY + boxH, COLOR_BORDER);

        case4Visible = false;
        // Bit 1048576, the relay-log checklist entry, also switches the letter's title and the
        // relay page's route and account lines.
        boolean logFound = DossierClient.has(1048576);
        if (selectedFile == 0) {
            context.method_51433(field_22793,
                class_1074.method_4662("unknown.terminal.case4.title"), x + 8, boxY + 8, COLOR_ALERT_RED, true);
            context.method_51433(field_22793,
                class_1074.method_4662("unknown.terminal.case4.hatch"), x + 8, boxY + 24, COLOR_BORDER_BRIGHT, true);
            context.method_51433(field_22793,
                class_1074.method_4662("unknown.terminal.case4.docs", DossierClient.case4Docs()),
                x + 8, boxY + 40, COLOR_WHITE, true);
            // Case-four checklist bits: 262144, 524288, 1048576 and 2097152.
            context.method_51433(field_22793,
                mark(262144) + class_1074.method_4662("unknown.terminal.case4.order"),
                x + 8, boxY + 52, COLOR_MUTED, true);
            context.method_51433(field_22793,
                mark(524288) + class_1074.method_4662("unknown.terminal.case4.file"),
                x + 8, boxY + 64, COLOR_MUTED, true);
            context.method_51433(field_22793,
                mark(1048576) + class_1074.method_4662("unknown.terminal.case4.log"),
                x + 8, boxY + 76, COLOR_MUTED, true);
            context.method_51433(field_22793,
                mark(2097152) + class_1074.method_4662("unknown.terminal.case4.night"),
                x + 8, boxY + 88, COLOR_MUTED, true);
            // Closed beats night. With the night bit set the button shows, and clicking it closes
            // this screen and starts the ending cinematic; otherwise a warning is shown.
            if (DossierClient.case4Closed()) {
                context.method_51433(field_22793,
                    class_1074.method_4662("unknown.terminal.case4.closed"), x + 8, boxY + 110, COLOR_ALERT_RED, true);
            } else if (DossierClient.case4Night()) {
                // Button rectangle 110 by 16, tested only while the files tab is showing.
                case4X = x + 8;
                case4Y = boxY + 106;
                case4W = 110;
                case4H = 16;
                case4Visible = true;
                context.method_25294(case4X, case4Y, case4X + case4W, case4Y + case4H, 0xFF4A1010);
                context.method_25294(case4X, case4Y, case4X + case4W, case4Y + 1, COLOR_ALERT_RED);
                context.method_25300(field_22793,
                    class_1074.method_4662("unknown.terminal.turn_in"), case4X + case4W / 2, case4Y + 4, COLOR_ALERT_RED);
            } else {
                context.method_51433(field_22793,
                    class_1074.method_4662("unknown.terminal.case4.warning"), x + 8, boxY + 110, COLOR_ALERT_RED, true);
            }
        } else if (selectedFile == 1) {
            fileText(context, x, boxY,
                logFound ? class_1074.method_4662("unknown.terminal.case4.letter.title_station")
                         : class_1074.method_4662("unknown.terminal.case4.letter.title"),
                logFound ? COLOR_ALERT_RED : COLOR_BORDER_BRIGHT,
                class_1074.method_4662("unknown.terminal.case4.letter.1"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.case4.letter.2"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.case4.letter.3"), COLOR_BORDER_BRIGHT,
                class_1074.method_4662("unknown.terminal.case4.letter.4"), COLOR_CYAN,
                class_1074.method_4662("unknown.terminal.case4.letter.5"), COLOR_CYAN,
                class_1074.method_4662("unknown.terminal.case4.letter.6"), COLOR_AMBER,
                class_1074.method_4662("unknown.terminal.case4.letter.7"), COLOR_MUTED);
        } else {
            // The relay page has six lines whose text and color follow the log, night and closed
            // states; the last line gains a blinking caret.
            fileText(context, x, boxY, class_1074.method_4662("unknown.terminal.relay.title"), COLOR_ALERT_RED,
                class_1074.method_4662("unknown.terminal.relay.node"), COLOR_WHITE,
                logFound ? class_1074.method_4662("unknown.terminal.relay.route_found")
                         : class_1074.method_4662("unknown.terminal.relay.route_hidden"),
                logFound ? COLOR_ALERT_RED : COLOR_MUTED,
                logFound ? class_1074.method_4662("unknown.terminal.relay.account_closed")
                         : class_1074.method_4662("unknown.terminal.relay.account_active"),
                logFound ? COLOR_ALERT_RED : COLOR_BORDER_BRIGHT,
                DossierClient.case4Night()
                    ? class_1074.method_4662("unknown.terminal.relay.local_login")
                    : class_1074.method_4662("unknown.terminal.relay.last_login"),
                DossierClient.case4Night() ? COLOR_ALERT_RED : COLOR_MUTED,
                DossierClient.case4Closed()
                    ? class_1074.method_4662("unknown.terminal.relay.protocol_lifted")
                    : class_1074.method_4662("unknown.terminal.relay.protocol_active"),
                DossierClient.case4Closed() ? COLOR_ALERT_RED : COLOR_AMBER,
                class_1074.method_4662("unknown.terminal.relay.held")
                    + (tickCount / 10 % 2 == 0 ? "" : "_"), COLOR_CYAN);
        }
    }

    /**
     * Files-tab router: the case-four or case-three folder takes over when active. Otherwise one
     * folder shows three entries that change between case one (inbox or basement) and case two,
     * plus a fourth sector-log entry during the alarm. It also records the accept, case-one
     * turn-in and case-two turn-in buttons.
     */
    private void renderFilesTab(class_332 context, int x, int y, int width) {
        // Case four is checked before case three, the same precedence as the header.
        if (officeCase4()) {
            renderCase4Files(context, x, y, width);
            return;
        }
        if (officeCase3()) {
            renderCase3Files(context, x, y, width);
            return;
        }
        // Heading precedence: basement terminal first, then a field office after the first
        // verdict, else the inbox.
        context.method_51433(field_22793,
            isBasementLive() ? class_1074.method_4662("unknown.terminal.files.dir.case1_out")
                : (computer != null && computer.isFieldOffice() && DossierClient.celebrated)
                    ? class_1074.method_4662("unknown.terminal.files.dir.case2_in")
                    : class_1074.method_4662("unknown.terminal.files.dir.inbox"),
            x, y, COLOR_CYAN, true);

        // Case two swaps the three documents in place.
        boolean officeCase2 = !isBasementLive() && computer != null
            && computer.isFieldOffice() && DossierClient.celebrated;
        // Case two swaps only the names and contents; the three entries stay at the same 20-pixel
        // steps that the click handler tests.
        renderFileButton(context, officeCase2 ? "1. pipes.txt" : "1. coordinates.txt", x, y + 16, selectedFile == 0);
        renderFileButton(context, officeCase2 ? "2. brief_02.txt" : "2. diary_copy.txt", x, y + 36, selectedFile == 1);
        renderFileButton(context, officeCase2 ? "3. unknown_002.txt" : "3. unknown_001.txt", x, y + 56, selectedFile == 2);
        // The sector log appears as a fourth file while the alarm is active.
        boolean sector = officeCase2 && sectorAlarm();
        // The fourth entry needs both the case-two office and the alarm.
        if (sector) {
            renderFileButton(context, "4. sector_003.log", x, y + 76, selectedFile == 3);
            if (selectedFile != 3 && tickCount / 8 % 2 == 0) {
                // The '!' at x + 220 sits inside the 230-wide entry and blinks until the log is
                // opened.
                context.method_51433(field_22793, "!", x + 220, y + 80, COLOR_ALERT_RED, true);
            }
        }

        // File view box.
        int boxY = y + (sector ? 100 : 80);
        // With the fourth entry present, the viewer moves 20 pixels lower to make room.
        int boxH = 135;
        context.method_25294(x, boxY, x + width, boxY + boxH, COLOR_PANEL);
        context.method_25294(x, boxY, x + width, boxY + 1, COLOR_BORDER);
        context.method_25294(x, boxY + boxH - 1, x + width, boxY + boxH, COLOR_BORDER);
        context.method_25294(x, boxY, x + 1, boxY + boxH, COLOR_BORDER);
        context.method_25294(x + width - 1, boxY, x + width, boxY + boxH, COLOR_BORDER);

        // House position falls back in three steps: the stored origin, then the doorway-derived
        // corner (same offsets as shouldShowSilhouette), then blockPos moved 3 in z if only a
        // linked basement computer is known. If all fail it stays unknown and the coordinates show
        // as pending.
        class_2338 house = computer != null
            ? computer.getHouseOrigin() : class_2338.field_10980;
        if (house.equals(class_2338.field_10980) && computer != null
                && !computer.getDoorwayPos().equals(class_2338.field_10980)) {
            class_2338 door = computer.getDoorwayPos();
            house = new class_2338(door.method_10263() - 5, door.method_10264() + 4, door.method_10260() - 4);
        }
        // Fallback for a terminal that only knows its linked basement computer.
        if (house.equals(class_2338.field_10980) && computer != null
                && !computer.getLinkedBasementComputer().equals(class_2338.field_10980)) {
            // Example: blockPos (10, 64, 20) gives a house position of (10, 64, 23).
            house = blockPos.method_10069(0, 0, 3);
        }
        // Next lead for case two; it stays unknown without a block entity.
        class_2338 lead = computer != null ? computer.getNextLead() : class_2338.field_10980;
        if (selectedFile == 0) {
            // Basement branch: a broken signal (clueReady) swaps the four body lines for the
            // dead-feed text.
            if (isBasementLive()) {
                context.method_51433(field_22793,
                    class_1074.method_4662("unknown.terminal.case1.title"), x + 8, boxY + 8, COLOR_AMBER, true);
                if (clueReady()) {
                    context.method_51433(field_22793,
                        class_1074.method_4662("unknown.terminal.case1.dead.1"), x + 8, boxY + 26, COLOR_WHITE, true);
                    context.method_51433(field_22793,
                        class_1074.method_4662("unknown.terminal.case1.dead.2"), x + 8, boxY + 44, COLOR_BORDER_BRIGHT, true);
                    context.method_51433(field_22793,
                        class_1074.method_4662("unknown.terminal.case1.dead.3"), x + 8, boxY + 66, COLOR_ALERT_RED, true);
                    context.method_51433(field_22793,
                        class_1074.method_4662("unknown.terminal.case1.dead.4"), x + 8, boxY + 88, COLOR_AMBER, true);
                } else {
                    context.method_51433(field_22793,
                        class_1074.method_4662("unknown.terminal.case1.basement.1"), x + 8, boxY + 26, COLOR_WHITE, true);
                    context.method_51433(field_22793,
                        class_1074.method_4662("unknown.terminal.case1.basement.2"), x + 8, boxY + 44, COLOR_BORDER_BRIGHT, true);
                    context.method_51433(field_22793,
                        class_1074.method_4662("unknown.terminal.case1.basement.3"), x + 8, boxY + 66, COLOR_CYAN, true);
                    context.method_51433(field_22793,
                        class_1074.method_4662("unknown.terminal.case1.basement.4"), x + 8, boxY + 88, COLOR_ALERT_RED, true);
                }
            } else if (officeCase2) {
                // Case-two status: the object line, the lead coordinates or pending, the clue
                // count and the three-item checklist.
                context.method_51433(field_22793,
                    class_1074.method_4662("unknown.terminal.case2.title"), x + 8, boxY + 8, COLOR_ALERT_RED, true);
                context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.case2.object"), x + 8, boxY + 26, COLOR_WHITE, true);
                // An unknown lead shows the pending text instead of coordinates.
                String coords = lead.equals(class_2338.field_10980)
                    ? class_1074.method_4662("unknown.terminal.coords_pending")
                    : "X: " + lead.method_10263() + "  Y: " + lead.method_10264() + "  Z: " + lead.method_10260();
                context.method_51433(field_22793, coords, x + 8, boxY + 44, COLOR_BORDER_BRIGHT, true);
                // case2Count supplies the number shown in the clue line.
                context.method_51433(field_22793,
                    class_1074.method_4662("unknown.terminal.case2.clues", DossierClient.case2Count()),
                    x + 8, boxY + 62, COLOR_WHITE, true);
                // Case-two checklist bits: 8, 16 and 32.
                context.method_51433(field_22793,
                    mark(8) + class_1074.method_4662("unknown.terminal.case2.claws"),
                    x + 8, boxY + 74, COLOR_MUTED, true);
                context.method_51433(field_22793,
                    mark(16) + class_1074.method_4662("unknown.terminal.case2.seen"),
                    x + 8, boxY + 86, COLOR_MUTED, true);
                context.method_51433(field_22793,
                    mark(32) + class_1074.method_4662("unknown.terminal.case2.escape"),
                    x + 8, boxY + 98, COLOR_MUTED, true);
                // Turn-in button once all case-two clues are found.
                if (DossierClient.case2Closed()) {
                    // Closed beats complete: after closing only the closed line shows. Before
                    // completion a no-light warning appears instead of the button.
                    context.method_51433(field_22793,
                        class_1074.method_4662("unknown.terminal.case2.closed"), x + 8, boxY + 116, COLOR_BORDER_BRIGHT, true);
                } else if (DossierClient.case2Complete()) {
                    // Button rectangle 110 by 16; clicking it sends PipeActionPayload(4).
                    case2X = x + 8;
                    case2Y = boxY + 112;
                    case2W = 110;
                    case2H = 16;
                    case2Visible = true;
                    context.method_25294(case2X, case2Y, case2X + case2W, case2Y + case2H, 0xFF4A1010);
                    context.method_25294(case2X, case2Y, case2X + case2W, case2Y + 1, COLOR_ALERT_RED);
                    context.method_25300(field_22793,
                        class_1074.method_4662("unknown.terminal.turn_in"), case2X + case2W / 2, case2Y + 4, COLOR_ALERT_RED);
                } else {
                    context.method_51433(field_22793,
                        class_1074.method_4662("unknown.terminal.no_light"), x + 8, boxY + 116, COLOR_ALERT_RED, true);
                }
            } else {
                // Case-one view for a field office or any other non-basement terminal.
                context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.case1.title"), x + 8, boxY + 8, COLOR_AMBER, true);
                context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.case1.object"), x + 8, boxY + 26, COLOR_WHITE, true);
                String coords = house.equals(class_2338.field_10980)
                    ? class_1074.method_4662("unknown.terminal.coords_pending")
                    : "X: " + house.method_10263() + "  Y: " + house.method_10264() + "  Z: " + house.method_10260();
                context.method_51433(field_22793, coords, x + 8, boxY + 44, COLOR_BORDER_BRIGHT, true);
                context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.case1.missing"), x + 8, boxY + 62, COLOR_CYAN, true);
                context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.case1.basement_terminal"), x + 8, boxY + 80, COLOR_WHITE, true);
                // Accept-case button, only once the house location is known; the
                // turn-in button appears beside it when the case is ready.
                if (computer != null && computer.isFieldOffice() && !house.equals(class_2338.field_10980)) {
                    // Shown only for a field office with a known house. The accept button is drawn
                    // greyed once accepted, and is clickable only while not accepted and before
                    // turn-in is ready; in that ready state it keeps its normal colors but no
                    // longer responds.
                    boolean accepted = StoryMarkers.isHouseAccepted();
                    acceptX = x + 8; acceptY = boxY + 108; acceptW = 88; acceptH = 16;
                    acceptVisible = !accepted && !DossierClient.readyToTurnIn();
                    int fill = accepted ? 0xFF1A1A1A : 0xFF1C4F28;
                    int label = accepted ? COLOR_MUTED : COLOR_BORDER_BRIGHT;
                    context.method_25294(acceptX, acceptY, acceptX + acceptW, acceptY + acceptH, fill);
                    context.method_25294(acceptX, acceptY, acceptX + acceptW, acceptY + 1, accepted ? COLOR_MUTED : COLOR_BORDER_BRIGHT);
                    context.method_25300(field_22793,
                        accepted ? class_1074.method_4662("unknown.terminal.accepted")
                                 : class_1074.method_4662("unknown.terminal.accept"),
                        acceptX + acceptW / 2, acceptY + 4, label);
                    if (DossierClient.readyToTurnIn()) {
                        // Turn-in sits at x + 108, leaving 12 pixels after the 88-wide accept
                        // button.
                        turnInX = x + 108; turnInY = boxY + 108; turnInW = 110; turnInH = 16;
                        turnInVisible = true;
                        context.method_25294(turnInX, turnInY, turnInX + turnInW, turnInY + turnInH, 0xFF4A1010);
                        context.method_25294(turnInX, turnInY, turnInX + turnInW, turnInY + 1, COLOR_ALERT_RED);
                        context.method_25300(field_22793,
                            class_1074.method_4662("unknown.terminal.turn_in"), turnInX + turnInW / 2, turnInY + 4, COLOR_ALERT_RED);
                    } else {
                        // Cleared explicitly so a button from an earlier frame cannot stay
                        // clickable.
                        turnInVisible = false;
                    }
                } else {
                    turnInVisible = false;
                    // No-light warning when the house is unknown or the computer is not a field
                    // office.
                    context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.no_light"), x + 8, boxY + 102, COLOR_ALERT_RED, true);
                }
            }
        } else if (selectedFile == 1) {
            // Case-two brief: its first body line depends on whether the first case ended spared
            // or banished.
            if (officeCase2) {
                fileText(context, x, boxY, class_1074.method_4662("unknown.terminal.brief2.title"), COLOR_AMBER,
                    DossierClient.spared ? class_1074.method_4662("unknown.terminal.brief2.spared")
                                         : class_1074.method_4662("unknown.terminal.brief2.banished"), COLOR_WHITE,
                    class_1074.method_4662("unknown.terminal.brief2.1"), COLOR_BORDER_BRIGHT,
                    class_1074.method_4662("unknown.terminal.brief2.2"), COLOR_WHITE,
                    class_1074.method_4662("unknown.terminal.brief2.3"), COLOR_WHITE,
                    class_1074.method_4662("unknown.terminal.brief2.4"), COLOR_CYAN,
                    class_1074.method_4662("unknown.terminal.brief2.5"), COLOR_AMBER,
                    class_1074.method_4662("unknown.terminal.brief2.6"), COLOR_ALERT_RED);
            } else {
                fileText(context, x, boxY, class_1074.method_4662("unknown.terminal.diary.title"), COLOR_AMBER,
                    class_1074.method_4662("unknown.terminal.diary.1"), COLOR_WHITE,
                    class_1074.method_4662("unknown.terminal.diary.2"), COLOR_WHITE,
                    class_1074.method_4662("unknown.terminal.diary.3"), COLOR_BORDER_BRIGHT,
                    class_1074.method_4662("unknown.terminal.diary.4"), COLOR_CYAN,
                    class_1074.method_4662("unknown.terminal.diary.5"), COLOR_WHITE,
                    class_1074.method_4662("unknown.terminal.diary.6"), COLOR_AMBER,
                    class_1074.method_4662("unknown.terminal.diary.7"), COLOR_WHITE,
                    class_1074.method_4662("unknown.terminal.diary.8"), COLOR_ALERT_RED);
            }
        } else if (selectedFile == 3 && sector) {
            // Reached only while the fourth entry exists. This copy of the log always ends with
            // the motion line, unlike the case-three copy, which can show drained.
            fileText(context, x, boxY, "== SECTOR_003.LOG ==", COLOR_ALERT_RED,
                class_1074.method_4662("unknown.terminal.log.sector.1"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.log.sector.2"), COLOR_MUTED,
                class_1074.method_4662("unknown.terminal.log.sector.3"), COLOR_AMBER,
                class_1074.method_4662("unknown.terminal.log.sector.4"), COLOR_ALERT_RED,
                class_1074.method_4662("unknown.terminal.log.sector.5"), COLOR_CYAN,
                class_1074.method_4662("unknown.terminal.log.sector.6"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.log.sector.motion"), COLOR_AMBER,
                class_1074.method_4662("unknown.terminal.log.lost") + (tickCount / 10 % 2 == 0 ? "" : "_"),
                COLOR_ALERT_RED);
        } else if (officeCase2) {
            // selectedFile 2, or a leftover 3 after the alarm ends, lands on this case-two
            // document.
            fileText(context, x, boxY, class_1074.method_4662("unknown.terminal.obj2.title"), COLOR_ALERT_RED,
                class_1074.method_4662("unknown.terminal.obj2.1"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.obj2.2"), COLOR_BORDER_BRIGHT,
                class_1074.method_4662("unknown.terminal.obj2.3"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.obj2.4"), COLOR_AMBER,
                class_1074.method_4662("unknown.terminal.obj2.5"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.obj2.6"), COLOR_CYAN,
                class_1074.method_4662("unknown.terminal.obj2.7"), COLOR_CYAN,
                class_1074.method_4662("unknown.terminal.obj2.8"), COLOR_ALERT_RED);
        } else {
            // Case-one document, also reached by a leftover index 3 outside case two.
            fileText(context, x, boxY, class_1074.method_4662("unknown.terminal.obj1.title"), COLOR_ALERT_RED,
                class_1074.method_4662("unknown.terminal.obj1.1"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.obj1.2"), COLOR_BORDER_BRIGHT,
                class_1074.method_4662("unknown.terminal.obj1.3"), COLOR_AMBER,
                class_1074.method_4662("unknown.terminal.obj1.4"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.obj1.5"), COLOR_WHITE,
                class_1074.method_4662("unknown.terminal.obj1.6"), COLOR_CYAN,
                class_1074.method_4662("unknown.terminal.obj1.7"), COLOR_ALERT_RED);
        }
    }

    // Draws a title and then (text, color) pairs, one line every 13 pixels.
    private void fileText(class_332 context, int x, int boxY, String title, int titleColor, Object... lines) {
        // The title always sits 8 below the box top and the first body row 24 below.
        context.method_51433(field_22793, title, x + 8, boxY + 8, titleColor, true);
        // lines must alternate a String and an Integer color; the casts throw if the order is
        // broken, and a trailing unpaired element is skipped by the i + 1 bound. Example: 16
        // arguments give 8 rows at boxY + 24, 37 and on to 115.
        for (int i = 0; i + 1 < lines.length; i += 2) {
            context.method_51433(field_22793,
                (String) lines[i], x + 8, boxY + 24 + (i / 2) * 13, (Integer) lines[i + 1], true);
        }
    }

    // Three voices on one channel: the curator, the system and the anonymous intruder.
    private void renderMessagesTab(class_332 context, int x, int y, int width) {
        // Channel header with a one-pixel rule 14 pixels below it.
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.msg.channel"), x, y, COLOR_BORDER_BRIGHT, true);
        context.method_25294(x, y + 14, x + width, y + 15, COLOR_BORDER);

        // line is the running y position. Each speaker helper draws one row and returns the next
        // y, 14 lower, and the + 6 offsets add a small gap where the speaker changes.
        int line = y + 24;
        boolean office = computer != null && computer.isFieldOffice();
        // Thread precedence: case four, case three, case two closed, after the first verdict,
        // ready to turn in, broken basement signal, plain office, basement before the verdict,
        // else the house thread.
        if (officeCase4()) {
            line = renderCase4Messages(context, x, line);
        } else if (officeCase3()) {
            line = renderCase3Messages(context, x, line);
        } else if (office && DossierClient.case2Closed()) {
            // Closed case two: the curator's sign-off, then a verdict-dependent part with one
            // intruder line, then the alarm line, the sector warning and a closing line.
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case2_closed.1"));
            if (DossierClient.spared) {
                line = curator(context, x, line,
                    class_1074.method_4662("unknown.terminal.msg.case2_closed.spared.1"));
                line = curator(context, x, line,
                    class_1074.method_4662("unknown.terminal.msg.case2_closed.spared.2"));
                line = curator(context, x, line,
                    class_1074.method_4662("unknown.terminal.msg.case2_closed.spared.3"));
                line = intruder(context, x, line + 6,
                    class_1074.method_4662("unknown.terminal.msg.case2_closed.spared.intruder"));
            } else {
                line = curator(context, x, line,
                    class_1074.method_4662("unknown.terminal.msg.case2_closed.banished.1"));
                line = intruder(context, x, line + 6,
                    class_1074.method_4662("unknown.terminal.msg.case2_closed.banished.intruder"));
            }
            line = system(context, x, line + 6,
                class_1074.method_4662("unknown.terminal.msg.case2_closed.alarm"));
            line = curator(context, x, line + 6,
                class_1074.method_4662("unknown.terminal.msg.sector_not_yours"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case2_closed.rest"));
        } else if (office && DossierClient.celebrated) {
            // Uses computer directly; office already guarantees it is not null.
            class_2338 lead = computer.getNextLead();
            if (DossierClient.spared) {
                line = curator(context, x, line,
                    class_1074.method_4662("unknown.terminal.msg.case1_closed.spared.1"));
                line = curator(context, x, line,
                    class_1074.method_4662("unknown.terminal.msg.case1_closed.spared.2"));
            } else {
                line = curator(context, x, line,
                    class_1074.method_4662("unknown.terminal.msg.case1_closed.banished.1"));
                line = curator(context, x, line,
                    class_1074.method_4662("unknown.terminal.msg.case1_closed.banished.2"));
            }
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case1_closed.hatch"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case1_closed.pack"));
            line = curator(context, x, line,
                DossierClient.spared
                    ? class_1074.method_4662("unknown.terminal.msg.case1_closed.go_spared")
                    : class_1074.method_4662("unknown.terminal.msg.case1_closed.go_alone"));
            // Coordinates are added only for a known lead and take 18 pixels.
            if (!lead.equals(class_2338.field_10980)) {
                context.method_51433(field_22793,
                    "X: " + lead.method_10263() + "   Y: " + lead.method_10264() + "   Z: " + lead.method_10260(),
                    x, line + 4, COLOR_BORDER_BRIGHT, true);
                line += 18;
            }
            context.method_51433(field_22793,
                class_1074.method_4662("unknown.terminal.msg.compass"), x, line + 2, COLOR_CYAN, true);
            line += 16;
            // The intruder line appears only for a spared verdict while case two is still
            // incomplete.
            if (DossierClient.spared && !DossierClient.case2Complete()) {
                line = intruder(context, x, line + 6,
                    class_1074.method_4662("unknown.terminal.msg.case1_closed.intruder"));
            }
        } else if (office && DossierClient.readyToTurnIn()) {
            // Second place the case-one turn-in button appears. It writes the same turnIn fields
            // as the files view, and clicking it opens the verdict overlay.
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.ready.1"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.ready.2"));
            line = intruder(context, x, line + 4, "...");
            turnInX = x; turnInY = line + 6; turnInW = 110; turnInH = 16;
            turnInVisible = true;
            context.method_25294(turnInX, turnInY, turnInX + turnInW, turnInY + turnInH, 0xFF4A1010);
            context.method_25294(turnInX, turnInY, turnInX + turnInW, turnInY + 1, COLOR_ALERT_RED);
            context.method_25300(field_22793,
                class_1074.method_4662("unknown.terminal.turn_in"), turnInX + turnInW / 2, turnInY + 4, COLOR_ALERT_RED);
            // The next row starts 22 below the button top: 16 for the button and 6 spacing.
            line = turnInY + 22;
        } else if (clueReady()) {
            // Broken basement signal: three intruder lines, then two curator lines after a small
            // gap.
            line = intruder(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.clue.1"));
            line = intruder(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.clue.2"));
            line = intruder(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.clue.3"));
            line = curator(context, x, line + 6,
                class_1074.method_4662("unknown.terminal.msg.clue.4"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.clue.5"));
        } else if (office) {
            // Plain field office before any case-one milestone: four curator lines, then one
            // intruder line.
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.office.1"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.office.2"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.office.3"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.office.4"));
            line = intruder(context, x, line + 6,
                class_1074.method_4662("unknown.terminal.msg.office.intruder"));
        } else if (isBasementLive() && !DossierClient.celebrated) {
            // Basement terminal before the first verdict.
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.basement.1"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.basement.2"));
            line = intruder(context, x, line + 6,
                class_1074.method_4662("unknown.terminal.msg.basement.intruder.1"));
            line = intruder(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.basement.intruder.2"));
            line = intruder(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.basement.intruder.3"));
        } else {
            // Any other terminal gets the two-line intruder thread.
            line = intruder(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.house.1"));
            line = intruder(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.house.2"));
        }

        // The held-connection prompt is skipped only when clueReady holds on a terminal that is
        // not a field office.
        if (!clueReady() || office) {
            String prompt = class_1074.method_4662("unknown.terminal.msg.connection_held")
                + (tickCount / 10 % 2 == 0 ? "..." : "_");
            context.method_51433(field_22793, prompt, x, line + 8, COLOR_CYAN, true);
        }
    }

    /**
     * Case-four thread by stage: closed, then the night bit, then the default thread. Each path
     * returns the next row for the caller's prompt.
     */
    private int renderCase4Messages(class_332 context, int x, int line) {
        // While this is true, curator reroutes every call to intruder, so the closed thread's five
        // curator lines are all drawn under the intruder label.
        if (DossierClient.case4Closed()) {
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case4.closed.1"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case4.closed.2"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case4.closed.3"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case4.closed.4"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case4.closed.5"));
            return system(context, x, line + 6,
                class_1074.method_4662("unknown.terminal.msg.case4.closed.system"));
        }

        // Night stage: a system line first, then three curator lines after a gap.
        if (DossierClient.case4Night()) {
            line = system(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case4.night.system"));
            line = curator(context, x, line + 6,
                class_1074.method_4662("unknown.terminal.msg.case4.night.1"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case4.night.2"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case4.night.3"));
            return line;
        }

        // Default thread of five curator lines, then the found line once any document is counted,
        // then the compass hint.
        line = curator(context, x, line, class_1074.method_4662("unknown.terminal.msg.case4.1"));
        line = curator(context, x, line, class_1074.method_4662("unknown.terminal.msg.case4.2"));
        line = curator(context, x, line, class_1074.method_4662("unknown.terminal.msg.case4.3"));
        line = curator(context, x, line, class_1074.method_4662("unknown.terminal.msg.case4.4"));
        line = curator(context, x, line, class_1074.method_4662("unknown.terminal.msg.case4.5"));

        // Extra line once at least one document has been found.
        if (DossierClient.case4Docs() > 0) {
            // Shown once case4Docs is at least 1, after a 6-pixel gap.
            line = curator(context, x, line + 6,
                class_1074.method_4662("unknown.terminal.msg.case4.found"));
        }
        // The compass hint sits 4 pixels below the last row, and the returned y leaves 16 for it.
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.msg.compass"), x, line + 4, COLOR_CYAN, true);
        return line + 16;
    }

    /**
     * Case-three thread by stage: closed, then door, then drained, then the default thread with
     * the vent coordinates. Each path returns the next row.
     */
    private int renderCase3Messages(class_332 context, int x, int line) {
        if (DossierClient.case3Closed()) {
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.closed.1"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.closed.2"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.closed.3"));
            line = intruder(context, x, line + 6,
                class_1074.method_4662("unknown.terminal.msg.case3.closed.intruder.1"));
            line = intruder(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.closed.intruder.2"));
            return intruder(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.closed.intruder.3"));
        }
        if (DossierClient.case3Door()) {
            line = intruder(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.door.intruder.1"));
            line = intruder(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.door.intruder.2"));
            line = curator(context, x, line + 6,
                class_1074.method_4662("unknown.terminal.msg.case3.door.1"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.door.2"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.door.3"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.door.4"));
            return curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.door.5"));
        }
        if (DossierClient.case3Drained()) {
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.drained.1"));
            line = curator(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.drained.2"));
            line = intruder(context, x, line + 6,
                class_1074.method_4662("unknown.terminal.msg.case3.drained.intruder.1"));
            return intruder(context, x, line,
                class_1074.method_4662("unknown.terminal.msg.case3.drained.intruder.2"));
        }

        // Default stage: the sector warning, the flooding line and an incoming system line, then
        // the intruder's directions.
        line = curator(context, x, line,
            class_1074.method_4662("unknown.terminal.msg.sector_not_yours"));
        line = curator(context, x, line,
            class_1074.method_4662("unknown.terminal.msg.case3.flooding"));
        line = system(context, x, line + 6,
            class_1074.method_4662("unknown.terminal.msg.case3.incoming"));

        line = intruder(context, x, line + 6, class_1074.method_4662("unknown.terminal.msg.case3.intruder.1"));
        line = intruder(context, x, line, class_1074.method_4662("unknown.terminal.msg.case3.intruder.2"));
        line = intruder(context, x, line, class_1074.method_4662("unknown.terminal.msg.case3.intruder.3"));
        class_2338 vent = StoryMarkers.vent();
        // Vent coordinates are indented 54 to line up with the message text and are drawn only
        // when the vent is known.
        if (!vent.equals(class_2338.field_10980)) {
            context.method_51433(field_22793,
                "X: " + vent.method_10263() + "   Y: " + vent.method_10264() + "   Z: " + vent.method_10260(),
                x + 54, line + 2, COLOR_BORDER_BRIGHT, true);
            line += 16;
        }
        // The last intruder line follows the coordinates, or the third line when the vent is
        // unknown.
        line = intruder(context, x, line, class_1074.method_4662("unknown.terminal.msg.case3.intruder.4"));
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.msg.compass"), x, line + 4, COLOR_CYAN, true);
        return line + 16;
    }

    // Once case four is closed, every curator line is shown as the intruder's.
    private int curator(class_332 context, int x, int y, String text) {
        // Checked on every call, so a whole thread changes speaker the moment case four closes.
        if (DossierClient.case4Closed()) return intruder(context, x, y, text);

        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.msg.label.curator"), x, y, COLOR_BORDER_BRIGHT, true);
        // Message text starts 54 to the right of the label; system and intruder use the same
        // indent.
        context.method_51433(field_22793, text, x + 54, y, COLOR_WHITE, true);
        return y + 14;
    }

    /**
     * System rows have an amber label and text blinking between two reds every 8 ticks; like the
     * other speakers, it returns y + 14.
     */
    private int system(class_332 context, int x, int y, String text) {
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.msg.label.system"), x, y, COLOR_AMBER, true);
        // System text blinks between two reds.
        context.method_51433(field_22793, text,
            x + 54, y, tickCount / 8 % 2 == 0 ? COLOR_ALERT_RED : 0xFFAA2222, true);
        return y + 14;
    }

    private int intruder(class_332 context, int x, int y, String text) {
        // Occasional glitch frame on the anonymous voice.
        boolean glitch = tickCount / 3 % 23 == 0;
        // Glitch frames last 3 ticks out of every 69 (tickCount 0 to 2, 69 to 71, and so on),
        // changing the label and reddening the text.
        context.method_51433(field_22793,
            glitch ? "UNKN0WN:" : "UNKNOWN:",
            x, y, COLOR_ALERT_RED, true);
        context.method_51433(field_22793, text, x + 54, y, glitch ? COLOR_ALERT_RED : 0xFFAAAAAA, true);
        return y + 14;
    }

    /**
     * A basement terminal with a broken signal. This one state drives the dead-feed file text, the
     * clue message thread, the clue toast and the messages '!'.
     */
    private boolean clueReady() {
        return computer != null && computer.isBasementTerminal() && computer.isSignalBroken();
    }

    /**
     * Toasts sit 8 pixels from the window's bottom-right corner, outside the monitor, so they use
     * the window size rather than monitor coordinates.
     */
    private void renderCase2Toast(class_332 context) {
        int boxW = 210;
        int boxH = 40;
        int x = this.field_22789 - boxW - 8;
        int y = this.field_22790 - boxH - 8;
        context.method_25294(x, y, x + boxW, y + boxH, 0xF0140808);
        context.method_25294(x, y, x + boxW, y + 1, COLOR_ALERT_RED);
        context.method_25294(x, y + boxH - 1, x + boxW, y + boxH, COLOR_ALERT_RED);
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.toast.case2.title"), x + 8, y + 6, COLOR_ALERT_RED, true);
        // The hint gains a caret every other 10 ticks.
        String hint = class_1074.method_4662("unknown.terminal.toast.case2.hint")
            + (tickCount / 10 % 2 == 0 ? "" : "_");
        context.method_51433(field_22793, hint, x + 8, y + 20, COLOR_WHITE, true);
    }

    private void renderCase3Toast(class_332 context) {
        renderMailToast(context,
            class_1074.method_4662("unknown.terminal.toast.case3.title"),
            class_1074.method_4662("unknown.terminal.mail.from_unknown"));
    }

    /**
     * Generic mail toast, 210 by 40, with red top and bottom edges, a red title and a white line
     * with a blinking caret.
     */
    private void renderMailToast(class_332 context, String title, String line) {
        int boxW = 210;
        int boxH = 40;
        int x = this.field_22789 - boxW - 8;
        int y = this.field_22790 - boxH - 8;
        context.method_25294(x, y, x + boxW, y + boxH, 0xF0140808);
        context.method_25294(x, y, x + boxW, y + 1, COLOR_ALERT_RED);
        context.method_25294(x, y + boxH - 1, x + boxW, y + boxH, COLOR_ALERT_RED);
        context.method_51433(field_22793, title, x + 8, y + 6, COLOR_ALERT_RED, true);
        // Same blink as the other toasts, only written as a choice between the bare line and the
        // line with a caret.
        String hint = tickCount / 10 % 2 == 0 ? line : line + "_";
        context.method_51433(field_22793, hint, x + 8, y + 20, COLOR_WHITE, true);
    }

    /**
     * Sector toast: 34 tall, with a background that flashes between two dark reds every 6 ticks.
     */
    private void renderSectorToast(class_332 context) {
        int boxW = 210;
        int boxH = 34;
        int x = this.field_22789 - boxW - 8;
        int y = this.field_22790 - boxH - 8;
        boolean on = tickCount / 6 % 2 == 0;
        context.method_25294(x, y, x + boxW, y + boxH, on ? 0xF0200808 : 0xF0140808);
        context.method_25294(x, y, x + boxW, y + 1, COLOR_ALERT_RED);
        context.method_25294(x, y + boxH - 1, x + boxW, y + boxH, COLOR_ALERT_RED);
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.toast.sector.title"), x + 8, y + 6, COLOR_ALERT_RED, true);
        String hint = class_1074.method_4662("unknown.terminal.toast.sector.hint")
            + (tickCount / 10 % 2 == 0 ? "" : "_");
        context.method_51433(field_22793, hint, x + 8, y + 18, COLOR_WHITE, true);
    }

    /**
     * Clue toast: 196 wide and 34 tall.
     */
    private void renderClueToast(class_332 context) {
        int boxW = 196;
        int boxH = 34;
        int x = this.field_22789 - boxW - 8;
        int y = this.field_22790 - boxH - 8;
        context.method_25294(x, y, x + boxW, y + boxH, 0xF0140808);
        context.method_25294(x, y, x + boxW, y + 1, COLOR_ALERT_RED);
        context.method_25294(x, y + boxH - 1, x + boxW, y + boxH, COLOR_ALERT_RED);
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.toast.clue.title"), x + 8, y + 6, COLOR_ALERT_RED, true);
        String hint = class_1074.method_4662("unknown.terminal.toast.clue.hint")
            + (tickCount / 10 % 2 == 0 ? "" : "_");
        context.method_51433(field_22793, hint, x + 8, y + 18, COLOR_WHITE, true);
    }

    // Sector three feed: a flooding shaft with dropouts, noise and a breach banner.
    private void renderSectorFeed(class_332 context, int x, int y, int camWidth, int camHeight) {
        // Every animation here is keyed to the screen's own tick count, so the feed starts fresh
        // with each new screen instance.
        int t = tickCount;
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.feed.sector.title"), x, y, COLOR_ALERT_RED, true);
        // The feed box leaves 10 pixels at the right and 20 at the bottom of the area it is given.
        int fx = x, fy = y + 16, fw = camWidth - 10, fh = camHeight - 20;
        context.method_25294(fx, fy, fx + fw, fy + fh, 0xFF050C0C);

        boolean dropout = t % 53 < 3; // the feed loses the whole picture for 3 ticks
        if (dropout) {
            context.method_25294(fx + 1, fy + 1, fx + fw - 1, fy + fh - 1, 0xFF000000);
            context.method_51433(field_22793,
                class_1074.method_4662("unknown.terminal.no_signal"),
                fx + fw / 2 - 30, fy + fh / 2 - 4, COLOR_MUTED, true);
        } else {
            // The shaft itself: nested outlines getting darker towards the centre.
            int jitter = (t / 2) % 13 == 0 ? random.nextInt(9) - 4 : 0; // signal slip
            // cy sits 6 above the middle; the jitter shifts only the shaft, not the frame.
            int cx = fx + fw / 2 + jitter;
            int cy = fy + fh / 2 - 6;
            // Up to six outlines, each inset by fw / 13 and fh / 13, stopping early once a
            // half-size drops below 6 by 4. Example: fw 338 and fh 200 give half-widths 159, 133,
            // 107, 81, 55 and 29, with shades 0x48, 0x3F, 0x36 and so on.
            for (int i = 0; i < 6; i++) {
                int hw = fw / 2 - 10 - i * (fw / 13);
                int hh = fh / 2 - 8 - i * (fh / 13);
                if (hw < 6 || hh < 4) break;
                int shade = Math.max(0x10, 0x48 - i * 0x09);
                // Green and blue get the full shade and red a third of it, giving a dark teal.
                int c = 0xFF000000 | (shade / 3 << 16) | (shade << 8) | shade;
                context.method_25294(cx - hw, cy - hh, cx + hw, cy - hh + 1, c);
                context.method_25294(cx - hw, cy + hh, cx + hw, cy + hh + 1, c);
                context.method_25294(cx - hw, cy - hh, cx - hw + 1, cy + hh, c);
                // The right edge is one pixel taller than the left so the bottom-right corner
                // closes.
                context.method_25294(cx + hw, cy - hh, cx + hw + 1, cy + hh + 1, c);
            }
            // Ladder rungs and rails.
            for (int r = 0; r < 7; r++) {
                // Seven rungs spread over the feed height minus 28 pixels, between two rails.
                int ry = fy + 14 + r * (fh - 28) / 7;
                context.method_25294(fx + 18, ry, fx + 34, ry + 2, 0xFF2A3432);
            }
            context.method_25294(fx + 17, fy + 10, fx + 19, fy + fh - 6, 0xFF222C2A);
            context.method_25294(fx + 33, fy + 10, fx + 35, fy + fh - 6, 0xFF222C2A);
            // The water rises over 900 ticks, with a moving surface line.
            float rise = Math.min(1f, t / 900f);
            // Water climbs up to 38% of the feed height over 900 ticks, then holds. Example: at t
            // 450 with fh 200, rise is 0.5 and the line sits (int)(0.5 * 200 * 0.38) = 38 pixels
            // above its starting level.
            int water = fy + fh - 6 - (int) (rise * fh * 0.38f);
            context.method_25294(fx + 1, water, fx + fw - 1, fy + fh - 1, 0xC0081E22);
            for (int wx = fx + 2; wx < fx + fw - 2; wx += 6) {
                // The surface moves by -1 to +1 pixels, the cast dropping the fraction of a 1.5
                // amplitude.
                int wave = (int) (Math.sin((wx + t * 3) * 0.12) * 1.5);
                context.method_25294(wx, water + wave, wx + 4, water + wave + 1, 0xFF2E6A6A);
            }
            // Four dark figures flash above the waterline for a few ticks now and then.
            if (t % 97 < 5) {
                // Figures for ticks 0 to 4 of every 97, placed relative to the feed's centre.
                int[] at = {fw / 2 - 40, fw / 2 - 6, fw / 2 + 22, fw / 2 + 58};
                for (int i = 0; i < at.length; i++) {
                    // Every second figure stands 6 pixels higher than its neighbours.
                    int hx = fx + at[i], top = water - 26 - (i % 2) * 6;
                    context.method_25294(hx - 4, top, hx + 4, top + 8, 0xFF000000);
                    context.method_25294(hx - 7, top + 8, hx + 7, water + 2, 0xFF000000);
                }
            }
            // Rolling bands, a tearing strip, speck noise and scanlines.
            for (int i = 0; i < 3; i++) {
                // Three bright bands roll down 3 pixels per tick and wrap at the feed height.
                int by = fy + ((t * 3 + i * 53) % fh);
                context.method_25294(fx + 1, by, fx + fw - 1, Math.min(fy + fh - 1, by + 2 + random.nextInt(3)), 0x38FFFFFF);
            }
            // A tear strip on 2 of every 7 ticks; the random shift trims it on the left or on the
            // right.
            if (t % 7 < 2) {
                int ty = fy + 4 + random.nextInt(Math.max(1, fh - 16));
                int shift = random.nextInt(21) - 10;
                context.method_25294(fx + 1 + Math.max(0, shift), ty, fx + fw - 1 + Math.min(0, shift),
                    ty + 6, 0x5530C0C0);
            }
            // 70 random specks each frame; the Math.max(1, …) bounds keep nextInt valid even for a
            // tiny feed.
            for (int i = 0; i < 70; i++) {
                int px = fx + 2 + random.nextInt(Math.max(1, fw - 4));
                int py = fy + 2 + random.nextInt(Math.max(1, fh - 4));
                context.method_25294(px, py, px + 2, py + 1, random.nextBoolean() ? 0x99FFFFFF : 0x6655FFFF);
            }
            // Dark scanlines every 4 rows.
            for (int s = 0; s < fh; s += 4) {
                context.method_25294(fx + 1, fy + s, fx + fw - 1, fy + s + 1, 0x22000000);
            }
        }

        // Breach banner: steady for the first 40 alarm ticks, blinking afterwards.
        boolean early = alarmTicks >= 0 && alarmTicks < 40;
        // After the first 40 alarm ticks, or when the alarm never fired in this screen as with
        // case three or four, the banner shows on 2 of every 3 seven-tick steps: hidden for t 0 to
        // 6, 21 to 27, and so on.
        if (early || t / 7 % 3 != 0) {
            String a = class_1074.method_4662("unknown.terminal.feed.breach");
            String b = class_1074.method_4662("unknown.terminal.feed.breach2");
            int wa = field_22793.method_1727(a);
            // A cyan ghost of the first line, offset by -3 to +3, on ticks 0 to 2 of every 51.
            int glitch = t / 3 % 17 == 0 ? random.nextInt(7) - 3 : 0;
            int ty = fy + fh / 2 - 16;
            // Backing box 12 pixels wider than the first banner line, with red edges above and
            // below.
            context.method_25294(fx + fw / 2 - wa / 2 - 6, ty - 5, fx + fw / 2 + wa / 2 + 6, ty + 27, 0xC8000000);
            context.method_25294(fx + fw / 2 - wa / 2 - 6, ty - 5, fx + fw / 2 + wa / 2 + 6, ty - 4, COLOR_ALERT_RED);
            context.method_25294(fx + fw / 2 - wa / 2 - 6, ty + 26, fx + fw / 2 + wa / 2 + 6, ty + 27, COLOR_ALERT_RED);
            if (glitch != 0) {
                context.method_51433(field_22793, a, fx + fw / 2 - wa / 2 + glitch, ty + 1, 0x8855FFFF, false);
            }
            context.method_51433(field_22793, a, fx + fw / 2 - wa / 2, ty, COLOR_ALERT_RED, true);
            context.method_51433(field_22793, b,
                fx + fw / 2 - field_22793.method_1727(b) / 2, ty + 14, COLOR_ALERT_RED, true);
        }

        // Live readouts: pressure falls and the water level climbs with time.
        float pressure = Math.max(0.21f, 1f - t * 0.0009f);
        // Pressure falls 0.0009 per tick and stops at 0.21, reached near t 878; the water reading
        // rises 0.016 per tick and stops at 14 at t 875.
        float level = Math.min(14f, t * 0.016f);
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.feed.pressure", pressure),
            fx + 8, fy + fh - 26, COLOR_AMBER, true);
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.feed.water", level),
            fx + 8, fy + fh - 14, COLOR_CYAN, true);
        if (t / 10 % 2 == 0) {
            context.method_51433(field_22793,
                class_1074.method_4662("unknown.terminal.feed.rec"), fx + 8, fy + 8, COLOR_ALERT_RED, true);
        }
        // The fixed channel label marks this as the sector feed; the other feeds show CH-01.
        context.method_51433(field_22793, "CH-03", fx + fw - 40, fy + 8, COLOR_WHITE, true);
        context.method_25294(fx, fy, fx + fw, fy + 1, COLOR_ALERT_RED);
        context.method_25294(fx, fy + fh - 1, fx + fw, fy + fh, COLOR_ALERT_RED);
        context.method_25294(fx, fy, fx + 1, fy + fh, COLOR_ALERT_RED);
        context.method_25294(fx + fw - 1, fy, fx + fw, fy + fh, COLOR_ALERT_RED);
    }

    /**
     * Picks one of four feeds: the sector feed while the alarm or an office case three or four is
     * active, the dead feed for a broken signal, the live doorway for a basement terminal,
     * otherwise static.
     */
    private void renderCameraTab(class_332 context, int x, int y, int camWidth, int camHeight) {
        if (sectorAlarm() || officeCase3() || officeCase4()) {
            renderSectorFeed(context, x, y, camWidth, camHeight);
            return;
        }
        // Dead applies to any terminal whose signal is broken, not only basement ones.
        boolean dead = computer != null && computer.isSignalBroken();
        boolean live = isBasementLive() && !dead;
        String title = dead
            ? class_1074.method_4662("unknown.terminal.camera.title.dead")
            : (live ? class_1074.method_4662("unknown.terminal.camera.title.live")
                    : class_1074.method_4662("unknown.terminal.camera.title.static"));
        context.method_51433(field_22793, title, x, y, COLOR_ALERT_RED, true);

        int feedX = x, feedY = y + 16;
        int feedW = camWidth - 10, feedH = camHeight - 20;
        context.method_25294(feedX, feedY, feedX + feedW, feedY + feedH, 0xFF0A1210);
        context.method_25294(feedX, feedY, feedX + feedW, feedY + 1, COLOR_ALERT_RED);
        context.method_25294(feedX, feedY + feedH - 1, feedX + feedW, feedY + feedH, COLOR_ALERT_RED);
        context.method_25294(feedX, feedY, feedX + 1, feedY + feedH, COLOR_ALERT_RED);
        context.method_25294(feedX + feedW - 1, feedY, feedX + feedW, feedY + feedH, COLOR_ALERT_RED);

        if (dead) {
            // Dead feed: strobing black with white specks and a blinking NO SIGNAL.
            boolean flash = tickCount / 5 % 2 == 0;
            // Strobes every 5 ticks between black and near-black, with 28 or 10 specks to match.
            context.method_25294(feedX + 1, feedY + 1, feedX + feedW - 1, feedY + feedH - 1,
                flash ? 0xFF000000 : 0xFF101010);
            int specks = flash ? 28 : 10;
            for (int i = 0; i < specks; i++) {
                int px = feedX + 2 + random.nextInt(Math.max(1, feedW - 4));
                int py = feedY + 2 + random.nextInt(Math.max(1, feedH - 4));
                context.method_25294(px, py, px + 2, py + 1, 0xAAFFFFFF);
            }
            if (tickCount / 8 % 2 == 0) {
                context.method_51433(field_22793,
                    class_1074.method_4662("unknown.terminal.no_signal"),
                    feedX + feedW / 2 - 40, feedY + feedH / 2 - 4, COLOR_ALERT_RED, true);
            }
            // The dead feed returns early, so it never gets the REC label drawn at the end.
            context.method_51433(field_22793, "CH-01", feedX + 8, feedY + 8, COLOR_MUTED, true);
            return;
        }

        if (live) {
            // The doorway with its frame.
            int doorLeft = feedX + feedW / 2 - 48, doorRight = feedX + feedW / 2 + 48;
            int doorTop = feedY + 14, doorBottom = feedY + feedH - 8;
            context.method_25294(doorLeft, doorTop, doorRight, doorBottom, 0xFF152018);
            context.method_25294(doorLeft - 6, doorTop - 6, doorLeft, doorBottom, 0xFF3A3A3A);
            context.method_25294(doorRight, doorTop - 6, doorRight + 6, doorBottom, 0xFF3A3A3A);
            context.method_25294(doorLeft - 6, doorTop - 6, doorRight + 6, doorTop, 0xFF4A4A4A);
            context.method_25294(doorLeft, doorBottom - 3, doorRight, doorBottom, 0xFF1C281E);

            // Timed only by cameraOpenTicks; the player-position test in shouldShowSilhouette
            // feeds the system tab, not this drawing.
            boolean showSilhouette = cameraOpenTicks >= 8;
            if (showSilhouette) {
                int cx = feedX + feedW / 2;
                int footY = doorBottom - 2;
                // Example: with feedH 205 the door spans 183 rows, so bodyH = min(100, 173) = 100,
                // headH 20, legH 25 and torsoH 55.
                int bodyH = Math.min(100, doorBottom - doorTop - 10);
                int headH = Math.max(14, bodyH / 5);
                int torsoH = bodyH - headH - bodyH / 4;
                int legH = bodyH / 4;
                int headTop = footY - bodyH;
                int torsoTop = headTop + headH;
                int legTop = footY - legH;
                context.method_25294(cx - 12, headTop, cx + 12, torsoTop, 0xFF000000);
                context.method_25294(cx - 20, torsoTop, cx + 20, legTop, 0xFF000000);
                context.method_25294(cx - 18, legTop, cx - 5, footY, 0xFF000000);
                context.method_25294(cx + 5, legTop, cx + 18, footY, 0xFF000000);
                context.method_25294(cx - 26, torsoTop + 4, cx - 18, legTop + 8, 0xFF000000);
                context.method_25294(cx + 18, torsoTop + 4, cx + 26, legTop + 8, 0xFF000000);
                // Glowing eyes that blink off now and then.
                if (tickCount / 6 % 5 != 0) {
                    // The eyes are off for 6 ticks in every 30.
                    int eyeY = headTop + headH / 2 - 1;
                    context.method_25294(cx - 7, eyeY, cx - 2, eyeY + 3, COLOR_BORDER_BRIGHT);
                    context.method_25294(cx + 2, eyeY, cx + 7, eyeY + 3, COLOR_BORDER_BRIGHT);
                }
            }

            // Pixel noise over the whole feed, plus scanlines.
            for (int i = 0; i < 18; i++) {
                int px = feedX + 2 + random.nextInt(Math.max(1, feedW - 4));
                int py = feedY + 2 + random.nextInt(Math.max(1, feedH - 4));
                context.method_25294(px, py, px + 1, py + 1, 0x66FFFFFF);
            }
            for (int sy = 0; sy < feedH; sy += 6) {
                context.method_25294(feedX + 1, feedY + sy, feedX + feedW - 1, feedY + sy + 1, 0x18000000);
            }

            // The warning types itself out, one character every 2 ticks.
            String warning = class_1074.method_4662("unknown.terminal.camera.warning");
            // Typing starts 10 ticks after the tab opens, one character per 2 ticks: at
            // cameraOpenTicks 30, 10 characters show.
            int typed = Math.min(warning.length(), Math.max(0, (cameraOpenTicks - 10) / 2));
            if (typed > 0) {
                String shown = warning.substring(0, typed) + (tickCount / 8 % 2 == 0 ? "_" : "");
                context.method_51433(field_22793, "> " + shown,
                    feedX + 10, feedY + feedH - 42, COLOR_ALERT_RED, true);
            }
            // Before the silhouette the feed shows a searching line instead of the motion and turn
            // lines.
            if (showSilhouette) {
                context.method_51433(field_22793,
                    class_1074.method_4662("unknown.terminal.camera.motion"),
                    feedX + 10, feedY + feedH - 26, COLOR_AMBER, true);
                context.method_51433(field_22793,
                    class_1074.method_4662("unknown.terminal.camera.turn"),
                    feedX + 10, feedY + feedH - 14, COLOR_MUTED, true);
            } else {
                context.method_51433(field_22793,
                    class_1074.method_4662("unknown.terminal.camera.searching"),
                    feedX + 10, feedY + feedH - 14, COLOR_MUTED, true);
            }
        } else {
            // NO SIGNAL: static.
            for (int i = 0; i < 40; i++) {
                int px = feedX + 2 + random.nextInt(Math.max(1, feedW - 4));
                int py = feedY + 2 + random.nextInt(Math.max(1, feedH - 4));
                int pColor = random.nextBoolean() ? COLOR_BORDER_BRIGHT : 0xFF144D25;
                context.method_25294(px, py, px + 2, py + 1, pColor);
            }
            context.method_51433(field_22793,
                class_1074.method_4662("unknown.terminal.no_signal"),
                feedX + 10, feedY + feedH - 16, COLOR_MUTED, true);
        }

        // Drawn for both the live and static feeds; the dead and sector feeds draw their own
        // labels.
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.feed.rec"), feedX + 10, feedY + 8, COLOR_ALERT_RED, true);
        context.method_51433(field_22793, "CH-01", feedX + feedW - 40, feedY + 8, COLOR_WHITE, true);
    }

    /**
     * System readout: anomaly level, terminal ID, camera mode, fixed target and advice lines, and
     * for basement terminals whether the player is inside the house.
     */
    private void renderSystemTab(class_332 context, int x, int y, int width) {
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.system.title"), x, y, COLOR_AMBER, true);
        context.method_25294(x, y + 14, x + width, y + 15, COLOR_BORDER);

        // The anomaly level and ID fall back to 0 and "???" without a block entity.
        int anomaly = computer != null ? computer.getCustomAnomalyLevel() : 0;
        int lineY = y + 26;
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.system.anomaly", anomaly), x, lineY, COLOR_BORDER_BRIGHT, true);
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.system.terminal",
            computer != null ? computer.getComputerId() : "???"),
            x, lineY + 20, COLOR_WHITE, true);
        context.method_51433(field_22793,
            class_1074.method_4662("unknown.terminal.system.camera",
            isBasementLive() ? class_1074.method_4662("unknown.terminal.system.camera_live")
                             : class_1074.method_4662("unknown.terminal.system.camera_noise")),
            x, lineY + 40, COLOR_AMBER, true);
        context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.system.target"), x, lineY + 60, COLOR_ALERT_RED, true);
        context.method_51433(field_22793, class_1074.method_4662("unknown.terminal.system.advice"), x, lineY + 84, COLOR_ALERT_RED, true);

        // Basement terminals report whether the player is inside the house.
        if (isBasementLive()) {
            // Uses shouldShowSilhouette's house-footprint test on the player's position.
            context.method_51433(field_22793,
                shouldShowSilhouette()
                    ? class_1074.method_4662("unknown.terminal.system.door_silhouette")
                    : class_1074.method_4662("unknown.terminal.system.door_empty"),
                x, lineY + 104, COLOR_CYAN, true);
        }
    }

    /**
     * Entries are 230 wide and 16 tall; the click handler tests the same width and heights.
     */
    private void renderFileButton(class_332 context, String name, int x, int y, boolean selected) {
        if (selected) {
            context.method_25294(x, y, x + 230, y + 16, 0xFF1C4F28);
            context.method_25294(x, y, x + 2, y + 16, COLOR_BORDER_BRIGHT);
            context.method_51433(field_22793, "► " + name, x + 6, y + 4, COLOR_WHITE, true);
        } else {
            context.method_25294(x, y, x + 230, y + 16, 0xFF0B140D);
            context.method_51433(field_22793, "  " + name, x + 6, y + 4, COLOR_BORDER_BRIGHT, true);
        }
    }

    /**
     * Click order: the verdict overlay, then the button rectangles recorded by the last frame,
     * then sidebar tabs and file entries from freshly computed geometry, then the superclass.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // While the verdict overlay is open it swallows every click until a side is taken.
        if (verdictTick >= 0) {
            // Needs both finished typing and readyToTurnIn still true; otherwise the click is
            // eaten and does nothing.
            if (verdictReady && DossierClient.readyToTurnIn()) {
                if (inVerdictButton(mouseX, mouseY, verdictBanishX)) {
                    playClickSound(0.5f);
                    // The overlay closes before DossierClient takes over, so later clicks reach
                    // the terminal again.
                    verdictTick = -1;
                    DossierClient.beginTurnIn();
                } else if (inVerdictButton(mouseX, mouseY, verdictSpareX)) {
                    playClickSound(0.8f);
                    verdictTick = -1;
                    DossierClient.beginSpare();
                }
            }
            return true;
        }
        // Button hit-detect (carved during render).
        if (turnInVisible && mouseX >= turnInX && mouseX <= turnInX + turnInW
                && mouseY >= turnInY && mouseY <= turnInY + turnInH) {
            // Sends nothing itself; it opens the verdict overlay at tick 0, and the choice made
            // there starts the turn-in or the spare.
            playClickSound(0.5f);
            turnInVisible = false;
            verdictTick = 0;
            verdictReady = false;
            return true;
        }
        if (case2Visible && mouseX >= case2X && mouseX <= case2X + case2W
                && mouseY >= case2Y && mouseY <= case2Y + case2H) {
            playClickSound(0.5f);
            case2Visible = false;
            // Case-two turn-in goes out as pipe action 4; the flag is cleared so a second click
            // before the next frame does nothing.
            ClientPlayNetworking.send(new PipeActionPayload(4));
            return true;
        }
        // currentTab == 0 is needed because case4Visible is reset only by renderCase4Files.
        if (case4Visible && currentTab == 0 && mouseX >= case4X && mouseX <= case4X + case4W
                && mouseY >= case4Y && mouseY <= case4Y + case4H) {
            playClickSound(0.5f);
            case4Visible = false;
            class_2338 pc = blockPos; // capture before the screen closes
            // The screen is closed before the cinematic starts, using the position captured above.
            class_310.method_1551().method_1507(null);
            EndingCinematic.start(pc);
            return true;
        }
        if (case3Visible && currentTab == 0 && mouseX >= case3X && mouseX <= case3X + case3W
                && mouseY >= case3Y && mouseY <= case3Y + case3H) {
            playClickSound(0.5f);
            case3Visible = false;
            ClientPlayNetworking.send(
                new StationActionPayload(1));
            return true;
        }
        if (acceptVisible && mouseX >= acceptX && mouseX <= acceptX + acceptW
                && mouseY >= acceptY && mouseY <= acceptY + acceptH) {
            // Marks the house accepted locally, then tells the server with the terminal's
            // position.
            StoryMarkers.acceptHouseLocal();
            ClientPlayNetworking.send(
                new AcceptHousePayload(blockPos));
            playClickSound(1.4f); // affirmative confirmation
            acceptVisible = false;
            return true;
        }

        // Repeats render's monitor math so the tab and file bands line up with what was drawn.
        int monitorWidth = Math.min(this.field_22789 - 30, 480);
        int monitorHeight = Math.min(this.field_22790 - 30, 270);
        int startX = (this.field_22789 - monitorWidth) / 2;
        int startY = (this.field_22790 - monitorHeight) / 2;

        // Tab sidebar clicks.
        if (mouseX >= startX && mouseX <= startX + 110) {
            // Each band is 18 pixels, starting at the same offsets as the drawn tab buttons.
            if (mouseY >= startY + 32 && mouseY <= startY + 50) { switchTab(0); return true; }
            if (mouseY >= startY + 54 && mouseY <= startY + 72) { switchTab(1); return true; }
            if (mouseY >= startY + 76 && mouseY <= startY + 94) { switchTab(2); return true; }
            if (mouseY >= startY + 98 && mouseY <= startY + 116) { switchTab(3); return true; }
            // The training band responds only during the briefing, when the tab is drawn.
            if (DossierClient.briefing && mouseY >= startY + 120 && mouseY <= startY + 138) { switchTab(4); return true; }
        }

        // Files tab entries.
        if (currentTab == 0) {
            int contentX = startX + 110 + 12;
            int contentY = startY + 32;
            // File entries span 230 pixels from the content edge, the width renderFileButton
            // draws.
            if (mouseX >= contentX && mouseX <= contentX + 230) {
                if (mouseY >= contentY + 16 && mouseY <= contentY + 32) { selectFile(0); return true; }
                if (mouseY >= contentY + 36 && mouseY <= contentY + 52) { selectFile(1); return true; }
                if (mouseY >= contentY + 56 && mouseY <= contentY + 72) { selectFile(2); return true; }
                // The fourth entry is clickable whenever the alarm is active.
                if (sectorAlarm() && mouseY >= contentY + 76 && mouseY <= contentY + 92) {
                    selectFile(3); return true;
                }
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Only the first four tabs have number-key shortcuts; the training tab is reached only by a
     * click or by setup.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While the verdict overlay is open only Esc (256) gets through.
        if (verdictTick >= 0 && keyCode != 256) return true;

        // Direct hotkeys to tabs
        if (keyCode == 49) { switchTab(0); return true; } // 1
        if (keyCode == 50) { switchTab(1); return true; } // 2
        if (keyCode == 51) { switchTab(2); return true; } // 3
        if (keyCode == 52) { switchTab(3); return true; } // 4
        // Any other key, including Esc, goes to the superclass.
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Selecting the tab that is already showing does nothing, with no sound and no camera restart.
     * Camera requests split three ways: the sector feed, the basement feed (dead or handed to
     * LiveCameraView), or the ordinary switch below.
     */
    private void switchTab(int tab) {
        if (currentTab == tab) return;

        // The sector feed starts the broken loop; cameraOpenTicks is not reset on this path.
        if (tab == 2 && (sectorAlarm() || officeCase3() || officeCase4())) {
            playClickSound(1.2f);
            currentTab = 2;
            brokenFeed = true;
            CameraStaticSound.startBroken();
            return;
        }

        // The basement camera opens the live view, or the dead feed once the signal is broken.
        if (tab == 2 && isBasementLive()) {
            playClickSound(1.2f);
            if (computer != null && computer.isSignalBroken()) {
                currentTab = 2;
                brokenFeed = true; // Start black static looper
                // The PC scare follows once per terminal: the block entity is marked locally
                // before the request, so repeat visits skip it.
                CameraStaticSound.startBroken();
                // The dead feed brings the PC scare, once per terminal.
                if (!computer.isScarePlayed()) { computer.markScarePlayedLocal(); UnknownModClient.requestPcScare(blockPos); }
                return;
            } else {
                // The live view is handed to LiveCameraView, and currentTab is not changed, so
                // this screen keeps its previous tab.
                brokenFeed = false;
                LiveCameraView.enter(blockPos, computer);
                return;
            }
        }

        // Leaving for any other tab stops a running loop first.
        if (brokenFeed) {
            CameraStaticSound.stop();
            brokenFeed = false;
        }

        currentTab = tab;
        // Restarts the live feed's silhouette and warning timers.
        if (tab == 2) cameraOpenTicks = 0;
        playClickSound(1.2f);
    }

    /**
     * Clicking the entry that is already selected makes no sound.
     */
    private void selectFile(int file) {
        if (selectedFile != file) {
            selectedFile = file;
            playClickSound(1.5f);
        }
    }

    /**
     * Shared click sound; the pitch argument varies by action, such as 1.4 for accept and 0.5 for
     * turn-in.
     */
    private void playClickSound(float pitch) {
        class_310.method_1551().method_1483().method_4873(
            class_1109.method_4758(class_3417.field_14791, pitch)
        );
    }

    /**
     * On removal a running loop is stopped, so the static does not go on after the terminal is
     * gone.
     */
    @Override
    public void method_25432() {
        // Make sure looper stops when the screen is removed
        if (brokenFeed) {
            CameraStaticSound.stop();
            brokenFeed = false;
        }
        super.method_25432();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
