// Host glue: the mod's English language file (assets/unknown/lang/en_us.json) for rendering translatable text.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Lang {
	private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
	private static Map<String, String> table;

	private Lang() {}

	private static synchronized Map<String, String> table() {
		if (table == null) {
			table = new HashMap<>();
			// Only this one file is read, so any other key, the game's own included, gives back
			// the key itself; the game merges en_us.json from every loaded namespace.
			try (InputStream in = Lang.class.getResourceAsStream("/assets/unknown/lang/en_us.json")) {
				if (in != null) table.putAll(new Gson().<Map<String, String>>fromJson(
						new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType()));
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read en_us.json", e);
			}
		}
		return table;
	}

	public static boolean has(String key) { return table().containsKey(key); }

	// the translation, or the key itself when missing
	public static String get(String key) { return table().getOrDefault(key, key); }

	// translation with %s / %1$s / %% filled from args (texts render as their string)
	public static String format(String key, Object... args) {
		String pattern = get(key);
		Matcher m = ARG.matcher(pattern);
		StringBuilder sb = new StringBuilder();
		int next = 0;
		while (m.find()) {
			String rep;
			if (m.group().equals("%%")) rep = "%";
			else {
				int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
				Object a = i >= 0 && i < args.length ? args[i] : "";
				rep = a instanceof net.minecraft.class_2561 t ? t.getString() : String.valueOf(a);
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(rep));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
