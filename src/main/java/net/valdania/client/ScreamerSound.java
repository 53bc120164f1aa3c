/*
 * Decodes bundled WAV resources into arrays of 16-bit samples, caches them by path, and plays one
 * at a time on a daemon thread that scales each sample by a per-sound gain and writes it to an
 * audio line in chunks. Every public play method goes through start, which calls stop first, so a
 * new sound always cuts off the one before it. The worker keeps writing only while the shared
 * playing flag is true and the shared thread field still refers to that worker, so stop or a newer
 * start ends an older worker at its next chunk.
 */
package net.valdania.client;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3419;

/**
 * Plays the bundled screamer WAV files on a daemon thread through a raw audio line, so a sound
 * can be cut off at any moment.
 */
@Environment(EnvType.CLIENT)
public final class ScreamerSound {

    public static final int TICKS = 58;

    public static final int JUMPSCARE_TICKS = 40;
    private static final String[] SCREAMERS = {
            "/assets/unknown/sounds/screamer.wav",
            "/assets/unknown/sounds/screamer_alt1.wav",
            "/assets/unknown/sounds/screamer_alt2.wav",
            "/assets/unknown/sounds/screamer_alt3.wav"
    };
    // Gain multiplier for each entry of SCREAMERS.
    private static final float[] SCREAMER_LOUD = {2.4f, 1.35f, 1.35f, 1.15f};
    private static final String JUMPSCARE = "/assets/unknown/sounds/jumpscare.wav";
    private static final float JUMPSCARE_LOUD = 2.0f;
    private static final String CAMERA_JUMP = "/assets/unknown/sounds/camera_jump.wav";
    private static final String TURN = "/assets/unknown/sounds/turn_screamer.wav";
    private static final float CAMERA_LOUD = 1.2f;
    private static final float TURN_LOUD = 1.5f;
    /** Last pick, so the same screamer never plays twice in a row. */
    private static int lastScreamer = -1;
    /**
     * A failed load is never stored here, so a missing or unreadable file is tried again on the
     * next play.
     */
    private static final Map<String, short[]> CACHE = new HashMap<>();

    /**
     * Both fields are volatile because the worker reads them on every chunk while play and stop
     * write them from the calling thread.
     */
    private static volatile boolean playing;
    private static volatile Thread thread;

    private ScreamerSound() {
    }

    public static void play() {
        int pick = (int) (Math.random() * SCREAMERS.length);
        if (pick == lastScreamer) pick = (pick + 1) % SCREAMERS.length;
        lastScreamer = pick;
        start(SCREAMERS[pick], SCREAMER_LOUD[pick]);
    }

    public static void playJumpscare() {
        // Drop the cached copy so the file is decoded fresh every time.
        CACHE.remove(JUMPSCARE);
        start(JUMPSCARE, JUMPSCARE_LOUD);
    }

    public static void playCameraJump() {
        start(CAMERA_JUMP, CAMERA_LOUD);
    }

    public static void playTurn() {
        start(TURN, TURN_LOUD);
    }

    /**
     * Stop runs before the load, so even when the file fails to load the previous sound is still
     * cut and nothing new plays.
     */
    private static void start(String path, float loud) {
        stop();
        short[] pcm = load(path);
        if (pcm == null) return;
        // The flag is set before the thread is published and started, so the worker's loop
        // condition holds on its first check.
        playing = true;
        thread = new Thread(() -> loop(pcm, loud), "unknown-screamer");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stops playback: clears the flag checked between writes and interrupts the playback thread.
     */
    public static void stop() {
        playing = false;
        Thread current = thread;
        // Clearing the field makes the old worker's identity check fail even if a following start
        // sets playing back to true before that worker looks again.
        thread = null;
        if (current != null) current.interrupt();
    }

    private static short[] load(String path) {
        short[] cached = CACHE.get(path);
        if (cached != null) return cached;

        try (InputStream in = ScreamerSound.class.getResourceAsStream(path)) {
            if (in == null) return null;
            try (AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in))) {
                byte[] raw = audio.readAllBytes();
                short[] pcm = new short[raw.length / 2];
                for (int i = 0; i < pcm.length; i++) {
                    // lo is masked to 0..255 so its sign cannot spread, while hi stays signed and
                    // carries the sign; bytes 0x34, 0x12 give 0x1234. An odd trailing byte is
                    // dropped by raw.length / 2.
                    int lo = raw[i * 2] & 0xFF;
                    int hi = raw[i * 2 + 1];
                    pcm[i] = (short) (lo | (hi << 8));
                }
                CACHE.put(path, pcm);
                return pcm;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static void loop(short[] pcm, float loud) {
        AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
        try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
            // 8820 bytes are 4410 two-byte samples, the same size as each chunk written below.
            line.open(format, 8820);
            line.start();
            class_310 mc = class_310.method_1551();
            float master = mc.field_1690.method_1630(class_3419.field_15250);
            float hostile = mc.field_1690.method_1630(class_3419.field_15251);
            // Volumes are read once, so changes made during playback have no effect. Hostile is
            // floored at 0.7; with master 1.0, hostile 0.2 and loud 2.4 the gain is 0.7 × 2.4 =
            // 1.68.
            float gain = master * Math.max(0.7f, hostile) * loud;
            byte[] buf = new byte[8820]; // 100ms chunks
            int p = 0;
            while (playing && thread == Thread.currentThread() && p < pcm.length) {
                int count = Math.min(4410, pcm.length - p);
                for (int i = 0; i < count; i++) {
                    float v = pcm[p + i] / 32768f * gain;
                    // Clamping makes loud peaks clip rather than wrap when cast back to short:
                    // sample 20000 at gain 1.68 gives 1.03, which is clamped to 1 and written as
                    // 32767.
                    v = Math.max(-1f, Math.min(1f, v));
                    short s = (short) (v * 32767);
                    buf[i * 2] = (byte) (s & 0xFF);
                    buf[i * 2 + 1] = (byte) ((s >> 8) & 0xFF);
                }
                p += count;
                line.write(buf, 0, count * 2);
            }
            // Drains only after a natural end, so a sound that was cut off stops at once instead
            // of playing out the queued data.
            if (playing && thread == Thread.currentThread()) line.drain();
            line.stop();
        } catch (Exception ignored) {
            // Only the current worker clears the flag, so a failure in an older worker cannot
            // silence a newer sound.
            if (thread == Thread.currentThread()) playing = false;
        }
    }

}
