// Stand-in for the game's chat HUD (class_338): received lines, shown for 10 seconds (all while the chat screen is open).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
	private record Line(String text, int addedAt) {}

	private final class_310 client;
	private final List<Line> lines = new ArrayList<>();

	public class_338(class_310 client) { this.client = client; }

	/** addMessage */
	public void method_1812(class_2561 message) { add(message.getString()); }

	/** host-only: a received line. */
	public void add(String text) {
		lines.add(0, new Line(text, client.field_1705.ticks()));
		if (lines.size() > 100) lines.remove(lines.size() - 1);
	}

	/** host-only */
	public void clear() { lines.clear(); }

	/** host-only: the received lines, newest first. */
	public List<String> messages() {
		List<String> out = new ArrayList<>();
		for (Line l : lines) out.add(l.text);
		return out;
	}

	/** render: the newest lines bottom-up above the hotbar. */
	public void method_1805(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused) {
		int y = client.method_22683().method_4502() - 40;
		int shown = 0;
		for (Line l : lines) {
			if (shown >= (focused ? 20 : 10) || (!focused && currentTick - l.addedAt >= 200)) break;
			context.method_51433(client.field_1772, l.text, 4, y, 0xFFFFFFFF, true);
			y -= 9;
			shown++;
		}
	}
}
