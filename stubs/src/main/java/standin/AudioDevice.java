// Host glue: the machine's sound device for javax.sound (one mixer whose output lines play in real time; each line opened is recorded).
package standin;

import java.lang.reflect.Proxy;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/** Found by AudioSystem through META-INF/services. A line opened by thread T is recorded as Recorder.audio(T, format). */
public final class AudioDevice extends MixerProvider {
	private static final Mixer.Info INFO = new Mixer.Info("standin", "stand-in host", "plays into the recorder", "1") {};
	private static final Line.Info OUT = new DataLine.Info(SourceDataLine.class, (AudioFormat) null);
	private static final Mixer MIXER = (Mixer) Proxy.newProxyInstance(AudioDevice.class.getClassLoader(), new Class<?>[] {Mixer.class}, (self, m, a) -> switch (m.getName()) {
		case "getMixerInfo" -> INFO;
		case "getSourceLineInfo" -> new Line.Info[] {OUT};
		case "getTargetLineInfo" -> new Line.Info[0];
		case "getSourceLines", "getTargetLines" -> new Line[0];
		case "isLineSupported" -> ((Line.Info) a[0]).getLineClass().isAssignableFrom(SourceDataLine.class);
		case "getLine" -> line();
		case "getMaxLines" -> AudioSystem.NOT_SPECIFIED;
		case "getLineInfo" -> new Line.Info(Mixer.class);
		case "isOpen" -> true;
		case "getControls" -> new Control[0];
		case "isControlSupported", "isSynchronizationSupported" -> false;
		case "hashCode" -> System.identityHashCode(self);
		case "equals" -> self == a[0];
		case "toString" -> "standin mixer";
		default -> null;
	});

	@Override public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] {INFO}; }

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info != null && info != INFO) throw new IllegalArgumentException("no mixer " + info);
		return MIXER;
	}

	/** An output line: write() blocks for as long as its frames take to play, which paces the writer as a device does. */
	private static SourceDataLine line() {
		AudioFormat[] format = {new AudioFormat(44100, 16, 2, true, false)};
		boolean[] open = {false}, running = {false};
		long[] frames = {0};
		int[] buffer = {0};
		return (SourceDataLine) Proxy.newProxyInstance(AudioDevice.class.getClassLoader(), new Class<?>[] {SourceDataLine.class}, (self, m, a) -> switch (m.getName()) {
			case "open" -> {
				if (a != null && a.length > 0) format[0] = (AudioFormat) a[0];
				buffer[0] = a != null && a.length > 1 ? (Integer) a[1] : (int) format[0].getFrameRate() / 2 * format[0].getFrameSize();
				open[0] = true;
				Recorder.audio(Thread.currentThread().getName(), format[0]);
				yield null;
			}
			case "write" -> {
				int len = (Integer) a[2], n = len / format[0].getFrameSize();
				frames[0] += n;
				try {
					Thread.sleep((long) (n * 1000L / format[0].getFrameRate()));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				yield len;
			}
			case "start" -> { running[0] = true; yield null; }
			case "stop" -> { running[0] = false; yield null; }
			case "close" -> { open[0] = running[0] = false; yield null; }
			case "isOpen" -> open[0];
			case "isRunning", "isActive" -> running[0];
			case "getFormat" -> format[0];
			case "getBufferSize", "available" -> buffer[0];
			case "getFramePosition" -> (int) frames[0];
			case "getLongFramePosition" -> frames[0];
			case "getMicrosecondPosition" -> (long) (frames[0] * 1_000_000L / format[0].getFrameRate());
			case "getLevel" -> (float) AudioSystem.NOT_SPECIFIED;
			case "getLineInfo" -> OUT;
			case "getControls" -> new Control[0];
			case "isControlSupported" -> false;
			case "getControl" -> throw new IllegalArgumentException("no control " + a[0]);
			case "hashCode" -> System.identityHashCode(self);
			case "equals" -> self == a[0];
			case "toString" -> "standin line " + format[0];
			default -> null; // drain, flush, listeners: nothing waits
		});
	}
}
