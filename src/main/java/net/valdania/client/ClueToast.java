package net.valdania.client;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_9779;

/**
 * The small dark card that slides in when UNKNOWN sends you something. Queues, so bursts don't
 * stack, and pauses with the rest of the HUD while paused or while any screen is open.
 */
@Environment(EnvType.CLIENT)
public final class ClueToast {

    private static final int SHOW_TICKS = 110;   // ~5.5 s each
    private static final int RUSH_TICKS = 80;    // ~4 s when a burst is waiting
    private static final int SLIDE = 10;         // ~0.5 s in/out
    private static final int MAX_WIDTH = 230;
    /** The default story colour. */
    private static final int STORY = 0xFFAA00;
    /** Titles starting with this are always treated as a message from someone. */
    private static final String UNKNOWN_VOICE = "UNKNOWN";
    /** Translation keys of the other named speakers a title may start with. */
    private static final String[] VOICES = {
            "unknown.voice.curator",
            "unknown.voice.new_message",
            "unknown.voice.terminal",
            "unknown.voice.hunter",
    };

    @Environment(EnvType.CLIENT)
    private record Card(String title, String line, int color) {}

    private static final Deque<Card> queue = new ArrayDeque<>();
    private static Card current;
    /**
     * -1 means no card is on screen, and render draws nothing.
     */
    private static int age = -1;
    private static int length = SHOW_TICKS;

    private ClueToast() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ClueToast::tick);
        HudRenderCallback.EVENT.register((class_332 g, class_9779 delta) -> render(g, delta.method_60637(true)));
    }

    /** Queue a card in the story colour. */
    public static void show(String header, String line) {
        show(header, line, STORY);
    }

    public static void show(String header, String line, int color) {
        // Alpha bits are masked off because render supplies its own alpha.
        queue.addLast(new Card(header, line, color & 0xFFFFFF));
    }

    private static void tick(class_310 mc) {
        if (mc.field_1724 == null) {
            // While field_1724 is null, the pending and current cards are discarded rather than
            // held for later.
            queue.clear();
            current = null;
            age = -1;
            return;
        }
        // Freeze with the rest of the HUD — a toast must not keep counting behind the pause screen.
        if (mc.method_1493() || mc.field_1755 != null) return;

        if (current == null) {
            current = queue.pollFirst();
            if (current == null) return;
            age = 0;
            // A card goes quicker while more are waiting.
            length = queue.isEmpty() ? SHOW_TICKS : RUSH_TICKS;
            // The chime sounds when a card appears, not when it is queued.
            if (fromSomeone(current.title())) CluePing.play();
        }
        // age starts at 0, so a SHOW_TICKS card is dropped on the tick age reaches 111.
        if (++age > length) {
            current = null;
            age = -1;
        }
    }

    /** Whether a message came from a named someone rather than the game talking to itself: directed
     *  speech gets a chime, an environment line stays quiet. */
    private static boolean fromSomeone(String header) {
        if (header.startsWith(UNKNOWN_VOICE)) return true;
        for (String key : VOICES) {
            // Keys are translated on every call, so a title has to start with the text of the
            // current language.
            if (header.startsWith(class_1074.method_4662(key, new Object[0]))) return true;
        }
        return false;
    }

    private static void render(class_332 g, float partial) {
        class_310 mc = class_310.method_1551();
        // Read once, so the checks and the drawing all use the same card.
        Card card = current;
        if (card == null || age < 0) return;
        if (mc.field_1724 == null || mc.field_1690.field_1842) return;

        float a = age + partial;
        // Slide in, hold, slide out — all 0..1 progress so the easing reads as motion not a pop.
        float in = class_3532.method_15363(a / (float) SLIDE, 0f, 1f);
        // Sliding out starts at length − SLIDE, for example from age 100 to 110 for a SHOW_TICKS
        // card.
        float out = class_3532.method_15363((a - (length - SLIDE)) / (float) SLIDE, 0f, 1f);
        // Slide-in uses smoothstep and slide-out is quadratic. The two only overlap if length is
        // under 2 × SLIDE.
        float hidden = 1f - in * in * (3 - 2 * in) + out * out; // 0 = on screen, 1 = fully off the right edge

        class_327 tr = mc.field_1772;
        int accent = 0xFF000000 | card.color();

        // Body wraps so a long message never runs off the screen.
        List<class_5481> body = tr.method_1728(class_2561.method_43470(card.line()), MAX_WIDTH);
        // The +22 covers the 10 px text inset plus right padding.
        int width = tr.method_1727(card.title()) + 22;
        for (class_5481 row : body) width = Math.max(width, tr.method_30880(row) + 22);
        // A title row of 11, a gap of 8, and 11 per body row. A one-row body gives a height of 30.
        int height = 11 + 8 + body.size() * 11;

        int sw = mc.method_22683().method_4486();
        // At hidden = 1, x is sw + 4, just past the right edge.
        float x = sw - width - 8 + hidden * (width + 12);

        class_4587 m = g.method_51448();
        m.method_22903();
        m.method_46416(x, 8.0F, 300.0F);
        g.method_25294(0, 0, width, height, 0xE0141210);
        g.method_25294(0, 0, 3, height, accent); // coloured edge so a message is recognisably a message
        g.method_25294(0, height - 1, width, height, 0x66000000 | card.color());
        g.method_51433(tr, card.title(), 10, 6, accent, false);
        int yy = 17;
        for (class_5481 row : body) {
            g.method_51430(tr, row, 10, yy, 0xFFE6E0D6, false);
            yy += 11;
        }
        m.method_22909();
    }
}
