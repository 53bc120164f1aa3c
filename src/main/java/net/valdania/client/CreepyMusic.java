/*
 * Synthesizes an endless low drone on a daemon thread and streams it to a 16-bit mono signed
 * little-endian sound line. start() replaces any running thread. tick() is meant to be called
 * repeatedly to refresh the shared gain from three category volumes. stop() clears the flags and
 * interrupts the thread. The volatile fields are the only link between callers and the audio
 * thread.
 */
package net.valdania.client;

import java.util.Random;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3419;

@Environment(EnvType.CLIENT)
public final class CreepyMusic {
	private static final int SAMPLE_RATE = 44100;
	/**
	 * Samples per written block: 2205 at 44100 Hz is 50 ms, and the buffer holds two bytes per
	 * sample.
	 */
	private static final int CHUNK = 2205;
	private static final Random RANDOM = new Random();

	private static volatile boolean running;
	private static volatile float gain;
	private static volatile Thread thread;

	private CreepyMusic() {
	}

	public static void start() {
		// Stopping first changes the thread field, so the old loop exits at its next block instead
		// of playing alongside the new one.
		stop();
		running = true;
		gain = 0.55F;
		thread = new Thread(CreepyMusic::loop, "unknown-creepy");
		thread.setDaemon(true);
		thread.start();
	}

	public static void tick() {
		if (!running) {
			return;
		}
		class_310 mc = class_310.method_1551();
		float master = mc.field_1690.method_1630(class_3419.field_15250);
		float music = mc.field_1690.method_1630(class_3419.field_15253);
		float ambient = mc.field_1690.method_1630(class_3419.field_15256);
		// Example: volumes 1.0, 0.5 and 0.8 give 1.0 * 0.8 * 0.7 = 0.56.
		gain = master * Math.max(music, ambient) * 0.7F;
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

	private static void loop() {
		AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);

		try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
			// The line buffer is CHUNK * 4 bytes, two blocks, so write() waits once it is full and
			// paces the loop to real time.
			line.open(format, CHUNK * 4);
			line.start();

			byte[] buffer = new byte[CHUNK * 2];
			long index = 0L;

			// Comparing with thread lets stop() or a newer start() end this loop by clearing or
			// replacing the field.
			while (running && Thread.currentThread() == thread) {
				// Gain is read once per block, so one block never mixes two volumes.
				float g = gain;

				for (int i = 0; i < CHUNK; i++) {
					double time = (index + i) / (double)SAMPLE_RATE;

					float a = (float)Math.sin(2.0 * Math.PI * 55.0 * time);
					float b = (float)Math.sin(2.0 * Math.PI * 82.5 * time);
					// The tones are 55, 82.5 and 110 Hz, and the third gets a slowly drifting
					// phase. Swell moves between 0.1 and 1.0 about every 14.3 seconds.
					float c = (float)Math.sin(2.0 * Math.PI * 110.0 * time + Math.sin(time * 0.7) * 0.4);
					float swell = (float)(0.55 + 0.45 * Math.sin(2.0 * Math.PI * 0.07 * time));
					float grit = (RANDOM.nextFloat() * 2.0F - 1.0F) * 0.04F;

					// The peak before clamping is (0.45 + 0.35 + 0.25 + 0.04) * 1.0 * g * 0.55,
					// about 0.6 * g, so the clamp only acts when g exceeds roughly 1.67.
					float sample = (a * 0.45F + b * 0.35F + c * 0.25F + grit) * swell * g * 0.55F;
					sample = Math.max(-1.0F, Math.min(1.0F, sample));

					short pcm = (short)(sample * Short.MAX_VALUE);
					int o = i * 2;
					// Low byte first, matching the false big-endian flag in the format.
					buffer[o] = (byte)(pcm & 0xFF);
					buffer[o + 1] = (byte)((pcm >> 8) & 0xFF);
				}

				index += CHUNK;
				line.write(buffer, 0, buffer.length);
			}

			line.stop();
			line.flush();
		} catch (Exception ignored) {
			// Only the current thread clears running, so a failure in a replaced thread cannot
			// silence a newer one.
			if (Thread.currentThread() == thread) running = false;
		}
	}
}
