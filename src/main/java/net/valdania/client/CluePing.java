package net.valdania.client;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3419;

/**
 * The sound of a message arriving — a soft two-note chime synthesised on the fly, not an in-game effect.
 *
 * Played through a SourceDataLine on its own "unknown-clue-ping" daemon thread. If no audio device
 * exists it fails silently.
 */
@Environment(EnvType.CLIENT)
public final class CluePing {

    private static final int SAMPLE_RATE = 44_100;
    private static volatile boolean playing;

    private CluePing() {}

    public static void play() {
        // A call while a chime is still playing is dropped, not queued.
        if (playing) return; // a burst of messages doesn't become a wall of noise
        playing = true;
        Thread thread = new Thread(CluePing::loop, "unknown-clue-ping");
        thread.setDaemon(true);
        thread.start();
    }

    private static void loop() {
        // Two soft notes, the second one higher.
        AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
        try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
            // The buffer is SAMPLE_RATE / 5 = 8820 bytes, which is 4410 frames, about 0.1 s.
            line.open(format, SAMPLE_RATE / 5);
            line.start();

            // Scaled by the client's master and player volume settings.
            class_310 mc = class_310.method_1551();
            float master = mc.field_1690.method_1630(class_3419.field_15250);
            // The player volume is floored at 0.45, so turning that slider down can't silence the
            // chime; master still can. With master 1 and player 0.2 the volume is 1 × 0.45 × 0.55
            // ≈ 0.25.
            float player = Math.max(0.45f, mc.field_1690.method_1630(class_3419.field_15248));
            float volume = master * player * 0.55f;

            // 0.42 s is 18522 samples (37044 bytes). Everything after 0.32 s is silence.
            int samples = (int) (SAMPLE_RATE * 0.42f);
            byte[] buffer = new byte[samples * 2];
            for (int i = 0; i < samples; i++) {
                double t = i / (double) SAMPLE_RATE;
                // Note 1 until 0.09 s, a short gap, then note 2 from 0.14 s to 0.32 s, each under its own envelope.
                float freq;
                float env;
                if (t < 0.09) { freq = 740f;  env = (float) Math.sin(t / 0.09 * Math.PI); }
                else if (t < 0.14) { freq = 740f;  env = 0f; }
                else { freq = 1175f; env = t < 0.32 ? (float) Math.sin(((t - 0.14) / 0.18) * Math.PI) : 0f; }

                float sample = (float) Math.sin(2 * Math.PI * freq * t) * env * volume;
                // Clamped before scaling, so the value always fits a short.
                short pcm = (short) (Math.max(-1f, Math.min(1f, sample)) * Short.MAX_VALUE);
                buffer[i * 2] = (byte) (pcm & 0xFF);
                buffer[i * 2 + 1] = (byte) ((pcm >> 8) & 0xFF);
            }
            line.write(buffer, 0, buffer.length);
            // Blocks until the chime finishes, so playing stays true for the whole sound.
            line.drain();
            line.stop();
        } catch (Exception ignored) {
            // No audio device: stay silent.
        } finally {
            // Cleared even when no line opens; otherwise every later play() would return early.
            playing = false;
        }
    }
}
