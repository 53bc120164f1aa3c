// Stand-in for the game's text style (class_2583): colour and italic, immutable.
package net.minecraft;

/**
 * Keeps only colour and italic, where the game's style also has bold, underline, font and click or
 * hover events.
 */
public final class class_2583 {
	public static final class_2583 field_24360 = new class_2583(null, null);
	private final Integer color;
	private final Boolean italic;

	// host-only
	public class_2583(Integer color, Boolean italic) { this.color = color; this.italic = italic; }

	public class_2583 method_10977(class_124 f) { return new class_2583(f.method_532(), italic); }
	public class_2583 method_10978(Boolean italic) { return new class_2583(color, italic); }

	// host-only readers
	public Integer color() { return color; }
	public Boolean italic() { return italic; }

	@Override public boolean equals(Object o) {
		return o instanceof class_2583 s && java.util.Objects.equals(s.color, color) && java.util.Objects.equals(s.italic, italic);
	}
	@Override public int hashCode() { return java.util.Objects.hash(color, italic); }
	@Override public String toString() { return "Style{color=" + color + ", italic=" + italic + "}"; }
}
