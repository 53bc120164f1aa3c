package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1074;
import net.minecraft.class_1101;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.valdania.UnknownMod;
import net.valdania.world.pipes.PipeWorld;

/**
 * The in-pipes atmosphere: a looping breath that grows louder during a chase,
 * and a caption typed out character by character on entry, with a click per
 * character. The breathing loop stops itself once you leave the pipes.
 */
@Environment(EnvType.CLIENT)
public final class PipeAmbience {

    public static final class_3414 BREATHING = class_3414.method_47908(UnknownMod.id("breathing"));
    public static final class_3414 STING = class_3414.method_47908(UnknownMod.id("crawler_sting"));
    public static final class_3414 TYPE_CLICK = class_3414.method_47908(UnknownMod.id("type_click"));
    public static final class_3414 METAL_SCRAPE = class_3414.method_47908(UnknownMod.id("metal_scrape"));
    public static final class_3414 BODY_FALL = class_3414.method_47908(UnknownMod.id("body_fall"));
    public static final class_3414 BONK = class_3414.method_47908(UnknownMod.id("bonk"));
    public static final class_3414 MIRROR_RUSH = class_3414.method_47908(UnknownMod.id("mirror_rush"));
    public static final class_3414 SMILE_SCREAM = class_3414.method_47908(UnknownMod.id("smile_scream"));
    public static final class_3414 CHASE_MUSIC = class_3414.method_47908(UnknownMod.id("chase_music"));
    public static final class_3414 CRAWLER_SCREAM = class_3414.method_47908(UnknownMod.id("crawler_scream"));
    public static final class_3414 PSST = class_3414.method_47908(UnknownMod.id("psst"));
    public static final class_3414 CEILING_SCREAM = class_3414.method_47908(UnknownMod.id("ceiling_scream"));
    public static final class_3414 LAMP_BUZZ = class_3414.method_47908(UnknownMod.id("lamp_buzz"));
    public static final class_3414 LAMP_FLICKER = class_3414.method_47908(UnknownMod.id("lamp_flicker"));
    public static final class_3414 HUNTER_ROAR = class_3414.method_47908(UnknownMod.id("hunter_roar"));
    public static final class_3414 SHOTGUN = class_3414.method_47908(UnknownMod.id("shotgun"));
    public static final class_3414 HUNTER_STEP = class_3414.method_47908(UnknownMod.id("hunter_step"));
    public static final class_3414 VISION_CHASE_MUSIC = class_3414.method_47908(UnknownMod.id("vision_chase_music"));
    public static final class_3414 JUMPSCARE_SCREAM = class_3414.method_47908(UnknownMod.id("jumpscare_scream"));
    public static final class_3414 MONSTER_SCREAM = class_3414.method_47908(UnknownMod.id("monster_scream"));
    public static final class_3414 BLOOD_BURST = class_3414.method_47908(UnknownMod.id("blood_burst"));
    public static final class_3414 BLOOD_FLOW = class_3414.method_47908(UnknownMod.id("blood_flow"));
    public static final class_3414 BLOOD_DRIP = class_3414.method_47908(UnknownMod.id("blood_drip"));

    /** Breathing volume, normally and during a chase. */
    private static final float BREATH_VOLUME = 0.0251f;
    /**
     * The chase breath is about 2.5 times the normal volume.
     */
    private static final float CHASE_BREATH_VOLUME = 0.063f;
    /** Ticks for the breath to fade out while held, and to settle toward its target. */
    private static final int BREATH_FADE_OUT = 4, BREATH_FADE_IN = 30;

    private static final String CAPTION_KEY = "unknown.pipes.hard_to_breathe";
    private static final int CAPTION_DELAY = 30;   // ticks before the first character
    private static final int CHAR_TICKS = 3;       // ticks per typed character
    private static final int HOLD_TICKS = 70;      // ticks the full caption stays up
    private static final int FADE_TICKS = 25;

    private static final class_5819 RANDOM = class_5819.method_43047();

    private static boolean inPipes;
    private static BreathingSound breathing;
    private static int breathRetry;
    /**
     * It is set to 0 on entry and counted up each tick in tickCaption.
     */
    private static int captionTick = -1; // -1 = idle
    private PipeAmbience() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(PipeAmbience::tick);
        HudRenderCallback.EVENT.register((graphics, delta) ->
                render(graphics, delta.method_60637(true)));
    }

    /** True while the player is somewhere in the Pipes dimension. */
    public static boolean inPipes() {
        return inPipes;
    }

    private static void tick(class_310 mc) {
        boolean now = mc.field_1724 != null && mc.field_1687 != null
                && mc.field_1687.method_27983().equals(PipeWorld.PIPES);
        // This must run before inPipes is overwritten, or the entry is never detected.
        if (now && !inPipes) { // just entered: start the caption and breathe at once
            captionTick = 0;
            breathRetry = 0;
        }
        inPipes = now;

        if (!now) {
            captionTick = -1;
            // The sound checks inPipes on its own tick and stops, so dropping the reference is
            // enough.
            breathing = null; // the loop stops itself once out of the pipes
            return;
        }
        // While paused, the breath and the caption both freeze.
        if (mc.method_1493()) return;
        keepBreathing(mc);
        tickCaption(mc);
    }

    /**
     * Whether something right now holds the player's breath: a crawler lock,
     * or lying on the back in the fall cinematic.
     */
    private static boolean breathHeld() {
        return CrawlerHaunt.locksPlayer()
                || FallCinematic.isRunning(FallCinematic.Kind.ON_BACK);
    }

    private static void keepBreathing(class_310 mc) {
        // While the current loop is live and playing, nothing is done.
        if (breathing != null && !breathing.method_4793()
                && mc.method_1483().method_4877(breathing)) return;
        // While the breath is held, no new loop starts.
        if (breathHeld()) {
            // Cleared so a fresh loop starts on the first tick after the hold ends.
            breathRetry = 0;
            return;
        }
        // Post-decrement: after being set to 40, 40 ticks are skipped and the next attempt comes
        // on the 41st.
        if (breathRetry-- > 0) return;
        // If the loop is not playing, try again every 40 ticks.
        breathRetry = 40;
        breathing = new BreathingSound();
        mc.method_1483().method_4873(breathing);
    }

    /**
     * A 20-character caption finishes typing at tick 30 + 20 × 3 = 90.
     */
    private static int typeEnd(String caption) { return CAPTION_DELAY + caption.length() * CHAR_TICKS; }

    private static void tickCaption(class_310 mc) {
        if (captionTick < 0) return;
        // The caption is looked up every tick, so its length follows the current language.
        String caption = class_1074.method_4662(CAPTION_KEY);
        int typeEnd = typeEnd(caption);

        // Incremented first, so the first click falls on tick 33.
        captionTick++;
        // One soft click per revealed character.
        if (captionTick > CAPTION_DELAY && captionTick <= typeEnd) {
            int since = captionTick - CAPTION_DELAY;
            if (since % CHAR_TICKS == 0) {
                // Character i clicks when since = 3 × (i + 1); since = 3 gives index 0. Spaces
                // stay silent.
                int idx = since / CHAR_TICKS - 1;
                if (idx >= 0 && idx < caption.length() && caption.charAt(idx) != ' ') {
                    mc.method_1483().method_4873(class_1109.method_4757(TYPE_CLICK,
                            0.9f + RANDOM.method_43057() * 0.25f, 0.55f));
                }
            }
        }
        // A 20-character caption goes idle after tick 90 + 70 + 25 = 185.
        if (captionTick > typeEnd + HOLD_TICKS + FADE_TICKS) captionTick = -1;
    }

    private static void render(class_332 graphics, float partial) {
        class_310 mc = class_310.method_1551();
        if (captionTick < CAPTION_DELAY || mc.field_1690.field_1842 || mc.field_1724 == null) return;
        // The mirror scene owns the screen while it runs.
        if (MirrorScene.isActive()) return;

        String caption = class_1074.method_4662(CAPTION_KEY);
        int typeEnd = typeEnd(caption);
        // Type the caption in, hold it, then fade it out.
        int since = captionTick - CAPTION_DELAY;
        // Clamped so that substring never runs past the caption. `since` is not negative here,
        // because of the delay check above.
        int shown = class_3532.method_15340(since / CHAR_TICKS, 0, caption.length());

        // Hold, then fade out.
        float alpha = 1.0f;
        if (captionTick > typeEnd + HOLD_TICKS)
            alpha = 1.0f - (captionTick - typeEnd - HOLD_TICKS + partial) / FADE_TICKS;
        int a = (int) (class_3532.method_15363(alpha, 0.0f, 1.0f) * 255.0f);
        // Nearly invisible text is not drawn.
        if (a < 8) return;

        // The cursor stays while the words are typing, then blinks.
        boolean cursor = captionTick <= typeEnd || (captionTick / 8) % 2 == 0;

        String typed = caption.substring(0, shown);
        String line = cursor ? typed + "_" : typed;

        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();
        float scale = 1.35f;
        // The width is measured on the full caption with its cursor, so the box and the text start
        // do not move as characters appear.
        int fullW = mc.field_1772.method_1727(caption + "_");

        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        // Centred, 78 pixels above the bottom of the screen.
        pose.method_46416(w / 2.0f, h - 78.0f, 0.0f);
        pose.method_22905(scale, scale, 1.0f);
        int x = -fullW / 2;
        // The backing is half as opaque as the text and fades with it.
        graphics.method_25294(x - 6, -4, x + fullW + 6, 12, ((a / 2) << 24)); // dim backing
        graphics.method_51433(mc.field_1772, line, x, 0, (a << 24) | 0xD6D6D6, true);
        pose.method_22909();
    }

    /** The breathing loop: quiet by default, louder during a chase. */
    @Environment(EnvType.CLIENT)
    private static final class BreathingSound extends class_1101 {
        BreathingSound() {
            super(BREATHING, class_3419.field_15248, class_1113.method_43221());
            this.field_5446 = true;
            this.field_5451 = 0;
            // Start silent and fade up.
            this.field_5442 = 0.0f;
            this.field_18936 = true;
            this.field_5440 = class_1113.class_1114.field_5478;
        }

        // Keep the loop alive while its volume is zero.
        @Override
        public boolean method_4785() {
            // Without this the loop could drop while its volume is 0 during the fade-in.
            return true;
        }

        @Override
        public void method_16896() {
            if (!PipeAmbience.inPipes) { method_24876(); return; }
            // While the breath is held, fade it out and stop.
            if (breathHeld()) {
                // Stops once silent. keepBreathing starts a new loop after the hold.
                this.field_5442 = Math.max(0.0f, this.field_5442 - (BREATH_VOLUME / BREATH_FADE_OUT));
                if (this.field_5442 <= 0.0f) method_24876();
                return;
            }
            float target = MirrorScene.isChasing() ? CHASE_BREATH_VOLUME : BREATH_VOLUME;
            // The step is relative to the target. From chase back to normal takes about 46 ticks;
            // from normal up to chase, about 19.
            float step = target / BREATH_FADE_IN;
            this.field_5442 = this.field_5442 < target
                    ? Math.min(target, this.field_5442 + step)
                    : Math.max(target, this.field_5442 - step);
        }
    }
}
