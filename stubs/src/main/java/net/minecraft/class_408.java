// Stand-in for the game's chat screen (class_408): a text field line; Enter sends it as chat or a '/' command.
package net.minecraft;

public class class_408 extends class_437 {
	private final StringBuilder line;

	public class_408(String text) {
		super(class_2561.method_43471("chat_screen.title"));
		this.line = new StringBuilder(text);
	}

	@Override public boolean method_25421() { return false; }

	@Override
	public boolean method_25400(char chr, int modifiers) {
		line.append(chr);
		return true;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Only Backspace edits, by removing the last character; the game's chat field also has a
		// movable cursor, sent-message history and suggestions.
		if (keyCode == 259 && line.length() > 0) { line.setLength(line.length() - 1); return true; }
		if (keyCode == 257 || keyCode == 335) {
			String text = line.toString().strip();
			method_25419();
			if (!text.isEmpty()) field_22787.sendChat(text);
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(2, field_22790 - 14, field_22789 - 2, field_22790 - 2, 0x80000000);
		context.method_51433(field_22793, line.toString(), 4, field_22790 - 12, 0xFFFFFFFF, true);
	}
}
