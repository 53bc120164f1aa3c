// Stand-in for the game's sound manager (class_1144): plays and stops are recorded (standin.Recorder kind "sound"); ticking sounds are ticked.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class class_1144 {
	/** Sounds playing: ticking ones until done or stopped, looping ones until stopped, one-shots until the next tick. */
	private final Set<class_1113> playing = new LinkedHashSet<>();

	/** play: recorded as (id, "client", category, x, y, z, volume, pitch); a silent sound is dropped unless it should always play. */
	public void method_4873(class_1113 sound) {
		if (sound instanceof class_1101 t && t.method_4793()) return;
		if (sound.method_4781() <= 0 && !sound.method_4785()) return;
		playing.add(sound);
		standin.Recorder.sound(sound.method_4775().toString(), "client", sound.method_4774().method_14840(),
				sound.method_4784(), sound.method_4779(), sound.method_4778(), sound.method_4781(), sound.method_4782());
	}

	/** stop */
	public void method_4870(class_1113 sound) {
		if (playing.remove(sound)) standin.Recorder.sound(sound.method_4775().toString(), "stop");
	}

	/** stopAll */
	public void method_4881() {
		for (class_1113 s : new ArrayList<>(playing)) method_4870(s);
	}

	/** isPlaying */
	public boolean method_4877(class_1113 sound) { return playing.contains(sound); }

	/** host-only: the sounds playing now. */
	public List<class_1113> playing() { return new ArrayList<>(playing); }

	/** host-only: one client tick: ticking sounds tick (not while paused); finished and one-shot sounds end. */
	public void tick(boolean paused) {
		if (paused) return;
		for (class_1113 s : new ArrayList<>(playing)) {
			if (s instanceof class_1101 t) {
				if (!t.method_4793()) t.method_16896();
				if (t.method_4793()) method_4870(s);
			} else if (!s.method_4787()) playing.remove(s);
		}
	}
}
