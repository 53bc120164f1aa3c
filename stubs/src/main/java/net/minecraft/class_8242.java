// Stand-in for the game's sign text (class_8242): four lines, a colour and glow; each change makes a new value.
package net.minecraft;

public final class class_8242 {
	private final class_2561[] messages;
	private final class_1767 color;
	private final boolean glowing;

	public class_8242() { this(new class_2561[]{class_2561.method_43473(), class_2561.method_43473(), class_2561.method_43473(), class_2561.method_43473()}, class_1767.field_7963, false); }

	private class_8242(class_2561[] messages, class_1767 color, boolean glowing) { this.messages = messages; this.color = color; this.glowing = glowing; }

	public class_8242 method_49857(int line, class_2561 text) {
		class_2561[] m = messages.clone();
		m[line] = text;
		return new class_8242(m, color, glowing);
	}

	public class_8242 method_49862(class_1767 color) { return new class_8242(messages, color, glowing); }
	public class_8242 method_49856(boolean glowing) { return new class_8242(messages, color, glowing); }
	/**
	 * The filtered flag is ignored here; the game's sign text keeps a separate set of filtered
	 * lines and returns those when the flag is true.
	 */
	public class_2561 method_49859(int line, boolean filtered) { return messages[line]; }
	public class_1767 method_49872() { return color; }
	public boolean method_49856() { return glowing; }
}
