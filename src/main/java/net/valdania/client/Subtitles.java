package net.valdania.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * Captions low over the HUD, one line at a time: typed out a character at a time, held long enough
 * to read, then faded. A new line replaces the one showing. The lines come already translated.
 * Drawn even with the HUD hidden, because the cinematics hide it and still talk.
 */
@Environment(EnvType.CLIENT)
public final class Subtitles {
    private static final int MAX_WIDTH = 260;
    /** Ticks a fully typed line stays up, plus one more per character. */
    private static final int HOLD_TICKS = 40;
    private static final int FADE_TICKS = 10;

    /** How each kind of line looks and how fast it types. */
    @Environment(EnvType.CLIENT)
    private enum Kind {
        SAY(0xFFFFFF, 1), THINK(0xAEB8C6, 1), RADIO(0x9ED77A, 2), TAPE(0xE6D7B4, 2);

        final int color;
        final int charTicks;

        Kind(int color, int charTicks) {
            this.color = color;
            this.charTicks = charTicks;
        }
    }

    /** null when no line is showing. */
    private static String text;
    private static Kind kind;
    private static int age;
    /** The age at which the whole line is shown. */
    private static int typeEnd;
    /** The age at which the line is gone. */
    private static int end;

    private Subtitles() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(Subtitles::tick);
        HudRenderCallback.EVENT.register((graphics, delta) -> render(graphics, delta.method_60637(true)));
    }

    /** A spoken line. */
    public static void say(String line) { show(line, Kind.SAY); }

    /** An inner thought. */
    public static void think(String line) { show(line, Kind.THINK); }

    /** A line over the radio. */
    public static void radio(String line) { show(line, Kind.RADIO); }

    /** A line from the tape. */
    public static void tape(String line) { show(line, Kind.TAPE); }

    private static void show(String line, Kind k) {
        text = line;
        kind = k;
        age = 0;
        typeEnd = line.length() * k.charTicks;
        end = typeEnd + HOLD_TICKS + line.length() + FADE_TICKS;
    }

    /** Ticks of typing left on the current line; 0 when it is fully shown or there is none. */
    public static int typingLeft() {
        return text == null ? 0 : Math.max(0, typeEnd - age);
    }

    public static void clear() {
        text = null;
    }

    public static boolean isShowing() {
        return text != null;
    }

    private static void tick(class_310 mc) {
        if (mc.field_1724 == null) {
            text = null;
            return;
        }
        // Typing freezes with the game while paused.
        if (text == null || mc.method_1493()) return;
        if (++age > end) text = null;
    }

    private static void render(class_332 g, float partial) {
        class_310 mc = class_310.method_1551();
        // Read once, so a line replaced mid-frame is drawn whole.
        String line = text;
        Kind k = kind;
        if (line == null || mc.field_1724 == null) return;
        float alpha = class_3532.method_15363((end - age - partial) / FADE_TICKS, 0f, 1f);
        int a = (int) (alpha * 255f);
        if (a < 8) return;

        class_327 font = mc.field_1772;
        List<String> rows = wrap(font, line);
        int widest = 0;
        for (String row : rows) widest = Math.max(widest, font.method_1727(row));
        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();
        // The last row sits 70 pixels above the bottom, above the hotbar and the status bars.
        int top = h - 70 - (rows.size() - 1) * 11;
        g.method_25294((w - widest) / 2 - 6, top - 4, (w + widest) / 2 + 6, top + rows.size() * 11, (a / 2) << 24);

        int shown = Math.min(line.length(), age / k.charTicks);
        boolean typing = age < typeEnd;
        int start = 0;
        int y = top;
        for (String row : rows) {
            String typed = row.substring(0, class_3532.method_15340(shown - start, 0, row.length()));
            // The cursor follows the typing, on the row being typed.
            if (typing && shown >= start && shown <= start + row.length()) typed += "_";
            // Each row is placed by its full width, so it does not slide while it types.
            if (!typed.isEmpty()) g.method_51433(font, typed, (w - font.method_1727(row)) / 2, y, (a << 24) | k.color, true);
            // The space a row breaks on is one of the line's characters.
            start += row.length() + 1;
            y += 11;
        }
    }

    /** Word wraps the line to MAX_WIDTH; the rows joined with single spaces give the line back. */
    private static List<String> wrap(class_327 font, String line) {
        List<String> rows = new ArrayList<>();
        StringBuilder row = new StringBuilder();
        String[] words = line.split(" ", -1);
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                if (row.length() > 0 && font.method_1727(row + " " + words[i]) > MAX_WIDTH) {
                    rows.add(row.toString());
                    row.setLength(0);
                } else {
                    row.append(' ');
                }
            }
            row.append(words[i]);
        }
        rows.add(row.toString());
        return rows;
    }
}
