// Stand-in for the game's in-game HUD (class_329): crosshair, chat, then the mods' HUD callbacks.
package net.minecraft;

import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_329 {
	private final class_310 client;
	private final class_338 chat;
	private int ticks;
	private int chatSeen;

	public class_329(class_310 client) {
		this.client = client;
		this.chat = new class_338(client);
	}

	public class_338 method_1743() { return chat; }

	/** host-only: HUD ticks so far. */
	public int ticks() { return ticks; }

	/** host-only: a new game: the chat starts empty and reads the recorder from its start. */
	public void reset() {
		chat.clear();
		chatSeen = 0;
	}

	/** host-only: one HUD tick; lines the server sent this player (or everyone) reach the chat. */
	public void tick() {
		ticks++;
		List<standin.Recorder.Entry> all = standin.Recorder.of("chat");
		if (all.size() < chatSeen) chatSeen = 0;
		String me = client.serverPlayer != null ? client.serverPlayer.getNameString() : null;
		for (standin.Recorder.Entry e : all.subList(chatSeen, all.size()))
			if (e.details().isEmpty() || e.details().get(0).equals(me)) chat.add(e.what());
		chatSeen = all.size();
	}

	/** render: crosshair, main HUD, status effects, experience level, chat (all hidden under the hide-HUD option), then HudRenderCallback always. */
	public void method_1753(class_332 context, class_9779 tickCounter) {
		if (!client.field_1690.field_1842) {
			method_1736(context, tickCounter);
			method_55805(context, tickCounter);
			method_1765(context, tickCounter);
			method_56136(context, tickCounter);
			chat.method_1805(context, ticks, client.field_1729.scaledX(), client.field_1729.scaledY(), client.field_1755 instanceof class_408);
		}
		HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
	}

	/** renderCrosshair: the cross sprite in the middle (first person only). */
	public void method_1736(class_332 context, class_9779 tickCounter) {
		if (client.field_1690.thirdPerson) return;
		context.method_52706(sprite("crosshair"), context.method_51421() / 2 - 7, context.method_51443() / 2 - 7, 15, 15);
	}

	private static class_2960 sprite(String path) { return class_2960.method_60656("hud/" + path); }
	private boolean survival() { return !client.field_1724.method_7337() && !client.field_1724.method_7325(); }

	/** renderMainHud: the hotbar (slots, selection, stack counts); in survival the hearts, food and experience bar. */
	private void method_55805(class_332 context, class_9779 tickCounter) {
		class_746 p = client.field_1724;
		if (p == null || p.method_7325()) return;
		int x = context.method_51421() / 2 - 91, y = context.method_51443() - 22;
		context.method_52706(sprite("hotbar"), x, y, 182, 22);
		context.method_52706(sprite("hotbar_selection"), x - 1 + p.method_31548().field_7545 * 20, y - 1, 24, 23);
		for (int i = 0; i < 9; i++) {
			int count = p.method_31548().method_5438(i).method_7947();
			if (count > 1) context.method_51433(client.field_1772, String.valueOf(count), x + 19 + i * 20 - client.field_1772.method_1727(String.valueOf(count)), y + 11, 0xFFFFFF, true);
		}
		if (!survival()) return;
		// One heart per 2 health and one shank per 2 food, a half one for an odd point.
		for (int i = 0, hp = (int) Math.ceil(p.method_6032()); i * 2 < hp; i++)
			context.method_52706(sprite(hp - i * 2 == 1 ? "heart/half" : "heart/full"), x + i * 8, y - 17, 9, 9);
		for (int i = 0, food = p.method_7344().method_7586(); i * 2 < food; i++)
			context.method_52706(sprite(food - i * 2 == 1 ? "food_half" : "food_full"), x + 173 - i * 8, y - 17, 9, 9);
		context.method_52706(sprite("experience_bar_background"), x, y - 7, 182, 5);
		if (p.field_7510 > 0) context.method_52706(sprite("experience_bar_progress"), x, y - 7, (int) (p.field_7510 * 183), 5);
	}

	/** renderExperienceLevel: the level in green over the experience bar (survival, level above 0). */
	private void method_56136(class_332 context, class_9779 tickCounter) {
		class_746 p = client.field_1724;
		if (p == null || !survival() || p.field_7520 <= 0) return;
		context.method_25300(client.field_1772, String.valueOf(p.field_7520), context.method_51421() / 2, context.method_51443() - 35, 0x80FF20);
	}

	/** renderStatusEffectOverlay: a framed box per effect that shows its icon, right to left along the top. */
	private void method_1765(class_332 context, class_9779 tickCounter) {
		if (client.field_1724 == null) return;
		int x = context.method_51421();
		for (class_1293 e : client.field_1724.method_6026())
			if (e.method_5592()) context.method_52706(sprite("effect_background"), x -= 25, 1, 24, 24);
	}
}
