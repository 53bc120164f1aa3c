// Stand-in host's record of everything a player would notice: chat/feedback lines, sounds, particles, payloads, screens.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Recorder {
	/** One recorded effect: kind (chat, sound, particle, payload, screen), what, and the details given. */
	public record Entry(String kind, String what, List<Object> details) {
		@Override
		public String toString() { return kind + " " + what + (details.isEmpty() ? "" : " " + details); }
	}

	private static final List<Entry> ENTRIES = new ArrayList<>();
	/** When true (the launcher), chat and feedback lines are printed to stdout. */
	public static volatile boolean echo = false;

	private Recorder() {}

	private static synchronized void add(String kind, String what, Object... details) {
		ENTRIES.add(new Entry(kind, what, Arrays.asList(details)));
		if (ENTRIES.size() > 100_000) ENTRIES.subList(0, 10_000).clear(); // a long launcher run keeps the newest
	}

	/** A chat or feedback line shown to everyone (or the console). */
	public static void chat(String line) { chat(null, line); }

	/** A chat or feedback line shown to `to` (a player, or null for everyone / the console). */
	public static void chat(Object to, String line) {
		if (to == null) add("chat", line); else add("chat", line, to);
		if (echo) System.out.println(line);
	}

	public static void sound(String what, Object... details) { add("sound", what, details); }
	public static void particle(String what, Object... details) { add("particle", what, details); }
	public static void payload(String what, Object... details) { add("payload", what, details); }
	public static void screen(String what, Object... details) { add("screen", what, details); }

	/** All entries so far, oldest first (a copy). */
	public static synchronized List<Entry> entries() { return new ArrayList<>(ENTRIES); }

	/** Entries of one kind. */
	public static synchronized List<Entry> of(String kind) {
		List<Entry> out = new ArrayList<>();
		for (Entry e : ENTRIES) if (e.kind.equals(kind)) out.add(e);
		return out;
	}

	/** The chat/feedback lines so far. */
	public static List<String> chatLines() {
		List<String> out = new ArrayList<>();
		for (Entry e : of("chat")) out.add(e.what);
		return out;
	}

	public static synchronized void clear() { ENTRIES.clear(); }
}
