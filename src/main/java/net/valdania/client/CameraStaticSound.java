/*
 * Synthesizes camera static as white noise on a daemon thread, writing 16-bit mono PCM through
 * Java Sound instead of the game's sound engine. The game thread calls tick to recompute gain and
 * the broken flag, and the audio thread reads both through volatile fields once per buffer. start
 * ramps the noise up over four seconds into a chopped, broken feed. startBroken goes straight to
 * the broken feed, and burst does the same for 36 ticks and then stops. stop clears the flags and
 * interrupts the thread, and the loop exits once it is no longer the registered thread.
 */
package net.valdania.client;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3419;

@Environment(EnvType.CLIENT)
public final class CameraStaticSound {
	private static final int SAMPLE_RATE = 44100;
	private static final float QUIET = 0.3548f;
	private static final float DEAD_FEED = 0.95f;
	private static final float BROKEN_FEED = 0.8075f;

	private static volatile boolean running;
	private static volatile float gain;
	private static volatile boolean broken;

	private static volatile boolean lockedBroken;

	private static volatile int burstTicks;
	private static long startedAt;
	private static volatile Thread thread;
	private static int noise = 0xC2B2AE3D;

	private CameraStaticSound() {}

	public static void start() {
		stop();
		running = true;
		broken = false;
		gain = 0.04f;
		startedAt = System.nanoTime();
		thread = new Thread(CameraStaticSound::loop, "unknown-camera-static");
		thread.setDaemon(true);
		thread.start();
	}

	public static void startBroken() {
		stop();
		running = true;
		broken = true;
		lockedBroken = true;
		gain = BROKEN_FEED * volume();
		startedAt = System.nanoTime();
		thread = new Thread(CameraStaticSound::loop, "unknown-camera-static");
		thread.setDaemon(true);
		thread.start();
	}

	public static void burst() {
		startBroken();
		burstTicks = 36;
	}

	public static void tick() {
		if (!running)
			return;
		// The pre-decrement means a 36-tick burst stops on the 36th tick call.
		if (burstTicks > 0 && --burstTicks == 0) {
			stop();
			return;
		}
		float volume = volume();

		// After startBroken the feed stays broken: DEAD_FEED while a burst is counting down,
		// BROKEN_FEED otherwise.
		if (lockedBroken) {
			broken = true;
			gain = (burstTicks > 0 ? DEAD_FEED : BROKEN_FEED) * volume;
			return;
		}
		float seconds = (System.nanoTime() - startedAt) / 1_000_000_000f;
		// At two seconds curve is 0.5, so loudness is 0.05 + 0.25·0.9 = 0.275; from four seconds
		// on the feed is broken at 0.95.
		float curve = Math.min(1f, seconds / 4f);
		broken = seconds >= 4f;
		float loudness = broken ? DEAD_FEED : (0.05f + curve * curve * 0.9f);
		gain = loudness * volume;
	}

	private static float volume() {
		class_310 mc = class_310.method_1551();
		float master = mc.field_1690.method_1630(class_3419.field_15250);
		float hostile = mc.field_1690.method_1630(class_3419.field_15251);
		// The hostile slider is floored at 0.35, so lowering it never fully mutes the static,
		// while a master volume of 0 does.
		return master * Math.max(0.35f, hostile) * QUIET;
	}

	public static void stop() {
		running = false;
		lockedBroken = false;
		burstTicks = 0;
		gain = 0f;
		// Clearing thread first makes the old loop's identity check fail, so it exits after its
		// current write even if the interrupt doesn't unblock it.
		Thread current = thread;
		thread = null;
		if (current != null)
			current.interrupt();
	}

	private static int nextNoise() {
		noise ^= noise << 13;
		noise ^= noise >>> 17;
		noise ^= noise << 5;
		return noise;
	}

	private static void loop() {
		AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);

		try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
			// 8820 bytes is 0.1 s of 16-bit mono audio at 44100 Hz, the same size as the write
			// buffer below.
			line.open(format, SAMPLE_RATE / 5);
			line.start();
			byte[] buffer = new byte[1764 * 5];
			int burst = 0;
			while (running && thread == Thread.currentThread()) {
				boolean muteBurst = false;
				if (broken)
					muteBurst = ++burst / 3 % 2 == 1;
				float g = muteBurst ? 0f : gain;
				for (int i = 0; i < buffer.length; i += 2) {
					int n = nextNoise();
					// The top 24 bits of the noise become a value in [-1, 1) scaled by gain; about
					// one sample in 32 is boosted 1.8 times for crackle, and the result is then
					// clamped.
					float sample = (n >> 8) / (float) (1 << 23) * g;
					if ((n & 0x1F) == 0)
						sample *= 1.8f;
					if (sample > 1f)
						sample = 1f;
					else if (sample < -1f)
						sample = -1f;
					short pcm = (short) (sample * 32767f);
					// The low byte comes first, matching the little-endian format declared above.
					buffer[i] = (byte) (pcm & 0xFF);
					buffer[i + 1] = (byte) ((pcm >> 8) & 0xFF);
				}
				line.write(buffer, 0, buffer.length);
			}
			line.stop();
			line.flush();
		} catch (Exception noSound) {
			// Failing to open or write the line silently ends playback. running is cleared only if
			// this is still the registered thread, so a newer start isn't cancelled.
			if (thread == Thread.currentThread()) running = false;
		}
	}
}
