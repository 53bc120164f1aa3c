package net.valdania.client;

import java.util.Random;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3419;

/**
 * Procedural two-beat heart thump, synthesized on a daemon thread and written
 * straight to a Java Sound line, so no audio asset is needed. The volume follows
 * the game's master and player sound sliders ([#tick]).
 */
@Environment(EnvType.CLIENT)
public final class HeartbeatSound {
    /**
     * Samples per second; the line format, the time base and the 50 ms block size all derive from
     * it.
     */
    private static final int SAMPLE_RATE = 44_100;
    /** Seconds from one lub to the next. */
    private static final double CYCLE = 0.75;
    private static final Random RANDOM = new Random();

    /**
     * Volatile because the client thread writes these and the audio thread reads them.
     */
    private static volatile boolean running;
    private static volatile float gain;
    private static long startedAt;
    private static volatile Thread thread;

    private HeartbeatSound() {}

    /** Begin the procedural heartbeat, replacing any run already in progress. */
    public static void start() {
        // Clears and interrupts any earlier thread before the new one is created.
        stop();
        running = true;
        // Used until the first tick() replaces it from the sliders.
        gain = 0.8F;
        startedAt = System.nanoTime();
        thread = new Thread(HeartbeatSound::loop, "unknown-heartbeat");
        thread.setDaemon(true);
        thread.start();
    }

    /** Called once per client tick: re-reads the sound sliders into the output gain. */
    public static void tick() {
        if (!running) {
            return;
        }
        class_310 mc = class_310.method_1551();
        float master = mc.field_1690.method_1630(class_3419.field_15250);
        float players = mc.field_1690.method_1630(class_3419.field_15248);
        // Both sliders at full give 0.9, so the gain stays in 0 to 0.9.
        gain = master * players * 0.9F;
    }

    /** The current beat envelope (0 when stopped), for visuals synced to the sound. */
    public static float pulse() {
        if (!running) {
            return 0.0F;
        }
        // Seconds into the current cycle, in [0, CYCLE); 1.0 s after start gives 0.25, which falls
        // inside the dub.
        double t = (System.nanoTime() - startedAt) / 1E09 % CYCLE;
        return envelope(t);
    }

    public static void stop() {
        running = false;
        gain = 0.0F;
        Thread current = thread;
        thread = null;
        if (current != null) {
            current.interrupt();
        }
    }

    /** Lub (first 0.09 s) then a softer dub (0.16-0.27 s), silence for the rest of the cycle. */
    private static float envelope(double t) {
        if (t < 0.09) {
            double u = t / 0.09;
            // The sine rises and falls once over the window, and the exponential makes the tail
            // softer than the attack; at u = 0.5 this is 1 × e^-0.6 ≈ 0.55.
            return (float) (Math.sin(u * Math.PI) * Math.exp(-u * 1.2));
        }
        if (t > 0.16 && t < 0.27) {
            double u = (t - 0.16) / 0.11;
            // Peaks below 0.58, so the dub is always quieter than the lub.
            return (float) (0.58 * Math.sin(u * Math.PI) * Math.exp(-u * 1.4));
        }
        return 0.0F;
    }

    private static void loop() {
        // Signed 16-bit little-endian mono, matching the byte order written below.
        AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
        try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
            // 8820 bytes is 4410 frames, 0.1 s or two writes; write() waits for space, which paces
            // the loop to real time.
            line.open(format, 8820);
            line.start();
            // 50 ms of 16-bit mono per write
            int samples = 2205;
            // Two bytes per sample: 2205 samples fill 4410 bytes.
            byte[] buffer = new byte[samples * 2];
            long index = 0L;
            while (running && Thread.currentThread() == thread) {
                // Read once per block, so a volume change takes effect within 50 ms.
                float g = gain;
                for (int i = 0; i < samples; i++) {
                    // Uses the running sample count, so phase and cycle position carry on across
                    // blocks.
                    double time = (index + i) / (double) SAMPLE_RATE;
                    double t = time % CYCLE;
                    float env = envelope(t);
                    // 46 Hz and 78 Hz sines (angular frequencies) plus a little noise
                    float tone = (float) Math.sin(289.02652413026095 * time);
                    float body = (float) Math.sin(490.0884539600077 * time);
                    float grit = (RANDOM.nextFloat() * 2.0F - 1.0F) * 0.12F;
                    // Peak can reach (0.62 + 0.38 + 0.12) × 1 × 0.9 ≈ 1.01, hence the clamp.
                    float sample = (tone * 0.62F + body * 0.38F + grit) * env * g;
                    sample = Math.max(-1.0F, Math.min(1.0F, sample));
                    // 32767 rather than 32768 so +1.0 still fits in a short.
                    short pcm = (short) (int) (sample * 32767.0F);
                    int o = i * 2;
                    // Low byte first, as the format is little-endian.
                    buffer[o] = (byte) (pcm & 0xff);
                    buffer[o + 1] = (byte) (pcm >> 8 & 0xff);
                }
                index += samples;
                line.write(buffer, 0, buffer.length);
            }
            line.stop();
            line.flush();
        } catch (Exception ignored) {
            if (Thread.currentThread() == thread) running = false;
        }
    }
}
