// Stand-in for the game's text renderer (class_327): a fixed-width font, 6 px per character, 9 px lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
	public static final int CHAR_WIDTH = 6;

	/** Host-only: the text without formatting codes (section sign + one char). */
	public static String plain(String s) { return s.replaceAll("\u00a7.", "").replace("\u00a7", ""); }

	public int method_1727(String s) { return plain(s).length() * CHAR_WIDTH; }
	public int method_30880(class_5481 line) { return method_1727(line.string()); }

	/** Greedy word wrap to maxWidth px; newlines break; a word longer than a line is split. */
	public List<class_5481> method_1728(class_2561 text, int maxWidth) {
		List<class_5481> out = new ArrayList<>();
		int max = Math.max(1, maxWidth / CHAR_WIDTH);
		for (String para : plain(text.getString()).split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : para.split(" ", -1)) {
				while (word.length() > max) {
					if (line.length() > 0) { out.add(class_5481.of(line.toString())); line.setLength(0); }
					out.add(class_5481.of(word.substring(0, max)));
					word = word.substring(max);
				}
				if (line.length() > 0 && line.length() + 1 + word.length() > max) { out.add(class_5481.of(line.toString())); line.setLength(0); }
				else if (line.length() > 0) line.append(' ');
				line.append(word);
			}
			out.add(class_5481.of(line.toString()));
		}
		return out;
	}
}
