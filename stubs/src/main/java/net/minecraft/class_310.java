// Stand-in for the game's client (class_310 MinecraftClient): the one instance with world, player, options, screen, HUD, sounds; ticked and framed by the host.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
	private static class_310 instance;
	public class_638 field_1687;
	public class_746 field_1724;
	public final class_315 field_1690 = new class_315();
	public class_437 field_1755;
	public final class_327 field_1772 = new class_327();
	public final class_757 field_1773;
	public class_636 field_1761;
	public final class_329 field_1705;
	public final class_312 field_1729 = new class_312(this);
	/** The block (or miss) the crosshair points at, updated each tick. */
	public class_239 field_1765;
	private final class_1041 window = new class_1041();
	private final class_1144 sounds = new class_1144();
	private final class_1142 music = new class_1142(this);
	private final class_3300 resources = new class_3300();
	private final class_1060 textures = new class_1060();
	private final class_276 framebuffer = new class_276();
	private final class_5599 models = new class_5599();
	private final class_898 dispatcher = new class_898(models);
	private final class_759 heldItems = new class_759();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private class_634 handler;
	/** host: the tick counter handed to HUD and world callbacks (partial tick 1 after each tick). */
	public final class_9779 tickCounter = new class_9779();
	/** host: the server player this client plays. */
	public class_3222 serverPlayer;
	private boolean paused;
	/** host: where a line typed in the chat screen goes ('/' commands: client dispatcher first, then the server). */
	public java.util.function.Consumer<String> lineSender = line -> {};

	/** host-only: the client, before any world is joined. */
	public class_310() {
		instance = this;
		field_1705 = new class_329(this);
		field_1773 = new class_757(this);
	}

	public static class_310 method_1551() { return instance; }

	// ---- parts ----
	public class_1041 method_22683() { return window; }
	public class_1144 method_1483() { return sounds; }
	public class_1142 method_1538() { return music; }
	public class_3300 method_1478() { return resources; }
	public class_1060 method_1531() { return textures; }
	public class_276 method_1522() { return framebuffer; }
	public class_5599 method_31974() { return models; }
	public class_898 method_1561() { return dispatcher; }
	public class_634 method_1562() { return handler; }
	public class_759 heldItemRenderer() { return heldItems; }

	/** Runs `task` on the client thread at the next client tick. */
	public void execute(Runnable task) { tasks.add(task); }

	// ---- screens ----
	public void method_1507(class_437 screen) {
		if (field_1755 != null) field_1755.method_25432();
		field_1755 = screen;
		if (screen != null) {
			class_304.method_1437();
			standin.Recorder.screen(screen.getClass().getName(), screen.method_25440().getString());
			screen.method_25423(this, window.method_4486(), window.method_4502());
		} else if (field_1724 != null) standin.Recorder.screen("none");
		paused = isPausing();
	}

	/** host-only: a line typed into chat. */
	public void sendChat(String line) { lineSender.accept(line); }

	/** openGameMenu: the pause screen (only when no screen is open). */
	public void method_20539(boolean pauseOnly) {
		if (field_1755 == null) method_1507(new class_433(!pauseOnly));
	}

	/** isPaused: a single-player game pauses under a pausing screen. */
	public boolean method_1493() { return paused; }

	private boolean isPausing() { return field_1755 != null && field_1755.method_25421(); }

	// ---- host: joining and leaving ----
	/** host-only: connects this client to `player` (its world and a client player linked to it). */
	public void join(class_3222 player) {
		serverPlayer = player;
		field_1705.reset();
		field_1773.blurs = 0; // counted per game
		music.reset();
		handler = new class_634(this);
		field_1761 = new class_636(this);
		field_1687 = new class_638(this, player.method_51469());
		field_1724 = new class_746(this, field_1687, player);
		field_1687.method_53875(field_1724);
		net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.registerAll();
	}

	/** host-only: the player went to another dimension: a new client world for it (sharing that server world's blocks). */
	private void setWorld(class_3218 server) {
		field_1687.removeEntityFromMap(field_1724);
		field_1687 = new class_638(this, server);
		field_1724.setWorld(field_1687);
		field_1687.method_53875(field_1724);
	}

	/** host-only: leaving the game fires DISCONNECT; world and player go. */
	public void disconnect() {
		if (handler == null) return;
		net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
		runTasks();
		method_1507(null);
		sounds.method_4881();
		class_304.method_1437();
		class_3675.releaseAll();
		handler = null;
		field_1687 = null;
		field_1724 = null;
		field_1761 = null;
		serverPlayer = null;
		tick(); // the client ticks on without a world (the title screen), as the game's does
	}

	// ---- host: input events (as the window would deliver them) ----
	/** host-only: a key went down or up (GLFW code): raw state, then the open screen, else the key bindings (Escape opens the game menu). */
	public void keyEvent(int key, boolean down) {
		class_3675.setKey(key, down);
		if (field_1755 != null) {
			if (down) field_1755.method_25404(key, 0, 0);
			else field_1755.method_16803(key, 0, 0);
			return;
		}
		if (down && key == 256) {
			method_20539(class_3675.method_15987(window.method_4490(), 292));
			return;
		}
		class_304.onInput(false, key, down);
	}

	/** host-only: a character typed (goes to the open screen). */
	public void charTyped(char chr) {
		if (field_1755 != null) field_1755.method_25400(chr, 0);
	}

	/** host-only: a mouse button went down or up at the cursor: the open screen gets the click, else the bindings (attack, use). */
	public void mouseEvent(int button, boolean down) {
		if (field_1755 != null) {
			double x = field_1729.scaledXExact(), y = field_1729.scaledYExact();
			if (down) field_1755.method_25402(x, y, button);
			else field_1755.method_25406(x, y, button);
			return;
		}
		class_304.onInput(true, button, down);
	}

	// ---- host: tick and frame ----
	/** host-only: one client tick, after a server tick. */
	public void tick() {
		ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
		runTasks();
		paused = isPausing();
		if (field_1755 != null) field_1755.method_25393();
		if (field_1724 != null && !paused) {
			if (field_1724.pullFromServer() != field_1687.server) setWorld(field_1724.serverPlayer.method_51469());
			field_1761.tick();
			updateTarget();
			if (field_1755 == null) handleInput();
			field_1724.method_5773();
			field_1687.tickClient();
			field_1724.pushToServer();
		}
		field_1705.tick();
		music.method_18669();
		sounds.tick(paused);
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** Runs queued tasks, including those they queue. */
	private void runTasks() {
		for (Runnable t; (t = tasks.poll()) != null; ) t.run();
	}

	/** Key bindings acted on as the game does: chat, hotbar, attack (then breaking while held), use (block, else item; released: stop using). */
	private void handleInput() {
		while (field_1690.field_1890.method_1436()) method_1507(new class_408(""));
		if (field_1755 == null && field_1690.field_1845.method_1436()) method_1507(new class_408("/"));
		for (int i = 0; i < 9; i++) while (field_1690.hotbar[i].method_1436()) field_1724.method_31548().field_7545 = i;
		if (field_1755 != null) return;
		boolean attacked = false;
		while (field_1690.field_1886.method_1436()) { field_1761.attack(field_1765); attacked = true; }
		while (field_1690.field_1904.method_1436()) field_1761.use(field_1765);
		if (!attacked && field_1690.field_1886.method_1434() && field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332)
			field_1761.method_2902(hit.method_17777(), hit.method_17780());
		else field_1761.stopBreaking();
		if (!field_1690.field_1904.method_1434() && field_1724.method_6115()) field_1761.stopUsing();
	}

	/** The crosshair target: the block outline the player looks at within reach (4.5). */
	private void updateTarget() {
		field_1765 = field_1724.method_5745(4.5, 1.0F, false);
	}

	/** host-only: one frame (the game renderer draws world, hand, HUD and screen). */
	public void renderFrame() { field_1773.renderFrame(1.0F); }
}
