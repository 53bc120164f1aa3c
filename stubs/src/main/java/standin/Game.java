// Stand-in host's running game: the server with its one player, driven by ticks and typed lines.
package standin;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_2168;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class Game {
	public final MinecraftServer server;
	public final class_3222 player;
	public final String playerName;
	/** The player's client (null when the mods have no client half). */
	public final class_310 client;

	Game(MinecraftServer server, class_3222 player, String playerName, class_310 client) {
		this.server = server;
		this.player = player;
		this.playerName = playerName;
		this.client = client;
		if (client != null) client.lineSender = this::command;
	}

	/** Another player joins the overworld (JOIN fires); only the first one has the client. */
	public class_3222 join(String name) {
		return Launcher.join(server, name, null);
	}

	/** The client leaves (DISCONNECT) and joins the same world again as its player (JOIN), as after quitting to the title screen. */
	public void rejoin() {
		client.disconnect();
		Launcher.connect(server, player, client);
	}

	public class_3218 overworld() {
		return server.method_30002();
	}

	/** Runs `n` game ticks: a server tick (none while the game menu pauses the client), then a client tick and a frame. */
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			if (client == null || !client.method_1493()) server.tickServer();
			if (client != null) {
				client.tick();
				client.renderFrame();
			}
		}
	}

	/** A typed line: '/...' runs as the player's command, anything else is chat. */
	public void command(String line) {
		if (line.startsWith("/")) runCommand(line.substring(1));
		else Recorder.chat(null, "<" + playerName + "> " + line);
	}

	/** Runs a command line (without the slash) as the player; the client dispatcher goes first. Returns the result. */
	public int runCommand(String command) {
		Integer r = client != null ? ClientCommandManager.execute(client, command) : null;
		if (r != null) return r;
		return server.commandManager.execute(new class_2168(server, player, player.permissionLevel), command);
	}

	/** The player's client sends `payload` to the server. */
	public void send(class_8710 payload) {
		Network.sendToServer(player, payload);
	}

	/** The player right-clicks the block at `pos` (top face), as the game does (through the client when there is one:
	 *  per hand the use-block callback and the block's use on the client, then on the server with the held item on it).
	 *  Returns the server's result; out of reach (the block's box more than 4.5 + 1 blocks from the eyes) nothing happens. */
	public class_1269 useBlock(class_2338 pos) {
		class_243 eye = player.method_33571();
		double dx = eye.field_1352 - Math.max(pos.method_10263(), Math.min(pos.method_10263() + 1, eye.field_1352));
		double dy = eye.field_1351 - Math.max(pos.method_10264(), Math.min(pos.method_10264() + 1, eye.field_1351));
		double dz = eye.field_1350 - Math.max(pos.method_10260(), Math.min(pos.method_10260() + 1, eye.field_1350));
		if (dx * dx + dy * dy + dz * dz >= 5.5 * 5.5) return class_1269.field_5811;
		class_3965 hit = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
		if (client != null) return client.field_1761.interactBlock(hit);
		for (net.minecraft.class_1268 hand : net.minecraft.class_1268.values()) {
			class_1269 r = player.field_13974.useBlock(hand, hit);
			if (r != class_1269.field_5811) return r;
		}
		return class_1269.field_5811;
	}

	// ---- the client's input (tests and the console) ----
	/** A key (GLFW code) goes down: raw key state, then the open screen, else the key bindings; Escape opens the game menu. */
	public void pressKey(int key) { client.keyEvent(key, true); }
	public void releaseKey(int key) { client.keyEvent(key, false); }
	/** A key pressed and let go (a binding counts one press, acted on at the next tick). */
	public void tapKey(int key) { pressKey(key); releaseKey(key); }

	/** Types `text` into the open screen: for each character its key goes down and up, with the character between. */
	public void type(String text) {
		for (char c : text.toCharArray()) {
			int key = Character.isLetter(c) ? Character.toUpperCase(c) : c == '\n' ? 257 : c;
			pressKey(key);
			if (c != '\n') client.charTyped(c);
			releaseKey(key);
		}
	}

	/** A mouse click (button 0 left, 1 right) at GUI position (x, y): the open screen gets it, else the attack/use bindings. */
	public void click(double x, double y, int button) {
		client.field_1729.setScaled(x, y);
		client.mouseEvent(button, true);
		client.mouseEvent(button, false);
	}

	/** Holds or lets go of a mouse button (0 attack: keeps breaking the block looked at; 1 use: the block looked at, else the held item, used until let go). */
	public void pressMouse(int button) { client.mouseEvent(button, true); }
	public void releaseMouse(int button) { client.mouseEvent(button, false); }

	/** Moves the mouse by (dx, dy) window pixels (turns the player at the next frame when no screen is open). */
	public void moveMouse(double dx, double dy) { client.field_1729.move(dx, dy); }

	/** Turns the client player to look at `target` (the server player follows at the next tick). */
	public void lookAt(class_243 target) {
		class_243 eye = client.field_1724.method_33571(), d = target.method_1020(eye);
		client.field_1724.method_36456((float) Math.toDegrees(Math.atan2(-d.field_1352, d.field_1350)));
		client.field_1724.method_36457((float) -Math.toDegrees(Math.atan2(d.field_1351, Math.hypot(d.field_1352, d.field_1350))));
	}

	/** Left-clicks the block at `pos` (looks at its centre first): the attack starts breaking it at the next tick. */
	public void attack(class_2338 pos) {
		lookAt(class_243.method_24953(pos));
		pressMouse(0);
		releaseMouse(0);
	}

	/** The text drawn in the last frame (HUD and screen), in drawing order. */
	public List<String> frameText() { return class_332.lastFrameStrings(); }

	/** The sound ids played so far (world sounds on the server and the client's sounds), oldest first. */
	public List<String> sounds() {
		List<String> out = new ArrayList<>();
		for (Recorder.Entry e : Recorder.of("sound")) if (e.details().isEmpty() || !"stop".equals(e.details().get(0))) out.add(e.what());
		return out;
	}

	/** Fires the stopping events. */
	public void stop() {
		if (client != null) client.disconnect();
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
	}
}
