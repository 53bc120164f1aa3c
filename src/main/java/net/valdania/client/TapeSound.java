package net.valdania.client;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3419;

/**
 * The dropped tape playing: hiss and a wavering motor hum, and while a line is on, a muffled voice
 * nobody can make out. Synthesized on a daemon thread straight to a Java Sound line, so no audio
 * asset is needed; the volume follows the master and block sliders ([#tick]).
 */
@Environment(EnvType.CLIENT)
public final class TapeSound {
	private static final int SAMPLE_RATE = 44100;
	private static final float QUIET = 0.45f;
	private static final double TAU = Math.PI * 2.0;

	/** Volatile because the client thread writes these and the audio thread reads them. */
	private static volatile boolean running;
	private static volatile boolean speaking;
	private static volatile float gain;
	private static volatile Thread thread;
	/** Xorshift state, used only on the audio thread; it must stay nonzero. */
	private static int noise = 0x6C8E9CF5;

	private TapeSound() {}

	/** Starts the tape, replacing any run already in progress; the voice starts silent. */
	public static void start() {
		stop();
		running = true;
		// Used until the first tick() replaces it from the sliders.
		gain = 0.3f;
		thread = new Thread(TapeSound::loop, "unknown-tape");
		thread.setDaemon(true);
		thread.start();
	}

	/** Called once per client tick while playing: re-reads the sound sliders into the output gain. */
	public static void tick() {
		if (!running)
			return;
		class_310 mc = class_310.method_1551();
		float master = mc.field_1690.method_1630(class_3419.field_15250);
		float blocks = mc.field_1690.method_1630(class_3419.field_15245);
		gain = master * blocks * QUIET;
	}

	/** Whether the voice on the tape is talking; it eases in and out. */
	public static void setSpeaking(boolean on) {
		speaking = on;
	}

	public static void stop() {
		running = false;
		speaking = false;
		gain = 0f;
		Thread current = thread;
		thread = null;
		if (current != null)
			current.interrupt();
	}

	/** A sample of white noise in [-1, 1). */
	private static float white() {
		noise ^= noise << 13;
		noise ^= noise >>> 17;
		noise ^= noise << 5;
		return (noise >> 8) / (float) (1 << 23);
	}

	private static void loop() {
		// Signed 16-bit little-endian mono, matching the byte order written below.
		AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
		try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
			line.open(format, SAMPLE_RATE / 5);
			line.start();
			// 50 ms of samples per write; write() blocks, which paces the loop, and the gain and
			// the speaking flag are read once per block.
			byte[] buffer = new byte[SAMPLE_RATE / 20 * 2];
			long index = 0L;
			float hiss = 0f, voice = 0f, talk = 0f;
			// The voice buzzes at its own pitch and comes in syllables of random length, some of
			// them silent gaps.
			double pitch = 0.0, syllable = 0.0, rate = 5.0, humPhase = 0.0;
			boolean gap = false;
			while (running && thread == Thread.currentThread()) {
				float g = gain;
				float target = speaking ? 1f : 0f;
				for (int i = 0; i < buffer.length; i += 2, index++) {
					double t = index / (double) SAMPLE_RATE;
					// Wow: the capstan drifts ±1.5% at 0.6 Hz and bends the hum and the voice.
					double wow = 1.0 + 0.015 * Math.sin(t * TAU * 0.6);
					hiss += (white() - hiss) * 0.3f;
					humPhase += 55.0 * wow / SAMPLE_RATE;
					humPhase -= Math.floor(humPhase);
					float hum = (float) Math.sin(humPhase * TAU) * 0.06f;

					syllable += rate / SAMPLE_RATE;
					if (syllable >= 1.0) {
						syllable -= 1.0;
						// 3.5 to 7.5 syllables per second, one in five a pause.
						rate = 3.5 + (white() + 1f) * 2.0;
						gap = white() < -0.6f;
					}
					// The pitch falls a little over each syllable, like speech.
					pitch += 118.0 * wow * (1.1 - 0.2 * syllable) / SAMPLE_RATE;
					pitch -= Math.floor(pitch);
					// A sawtooth, low-passed hard, so the words stay muffled.
					voice += ((float) (pitch * 2.0 - 1.0) - voice) * 0.08f;
					float shape = gap ? 0f : (float) Math.sin(Math.PI * syllable);
					// Eases over about 50 ms so the voice does not click in or out.
					talk += (target - talk) * 0.0005f;

					float sample = (hiss * 0.22f + hum + voice * shape * shape * talk * 0.9f) * g;
					sample = Math.max(-1f, Math.min(1f, sample));
					short pcm = (short) (sample * 32767f);
					// Low byte first, as the format is little-endian.
					buffer[i] = (byte) (pcm & 0xFF);
					buffer[i + 1] = (byte) ((pcm >> 8) & 0xFF);
				}
				line.write(buffer, 0, buffer.length);
			}
			line.stop();
			line.flush();
		} catch (Exception noSound) {
			if (thread == Thread.currentThread()) running = false;
		}
	}
}
