// Stand-in for the game's server: its worlds, players, commands, task queue and tick.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
	private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final class_3324 playerManager = new class_3324();
	/** Host-only: the server's command manager; the mod's commands are registered when it is made. */
	public final class_2170 commandManager = new class_2170();

	/** Host-only: a server with no worlds yet; fires command registration like the game when resources load. */
	public MinecraftServer() {
		CommandRegistrationCallback.EVENT.invoker().register(commandManager.method_9235(), null, null);
	}

	/** Host-only: creates and adds the world for `key` (flat terrain for the overworld). */
	public class_3218 addWorld(class_5321<class_1937> key, boolean flatTerrain) {
		class_3218 world = new class_3218(this, key, flatTerrain);
		worlds.put(key, world);
		return world;
	}

	private volatile Thread tickThread; // host: the thread inside tickServer, while it runs

	/** Queues a task for the next tick; on the server thread during a tick it runs at once, as in the game. */
	public void execute(Runnable task) {
		if (Thread.currentThread() == tickThread) task.run();
		else tasks.add(task);
	}

	/** getWorld: null when the server has no such dimension. */
	public class_3218 method_3847(class_5321<class_1937> key) {
		return worlds.get(key);
	}

	/** getOverworld */
	public class_3218 method_30002() {
		return worlds.get(class_1937.field_25179);
	}

	/** Host-only: every world, overworld first. */
	public Iterable<class_3218> worlds() {
		return worlds.values();
	}

	/** getPlayerManager */
	public class_3324 method_3760() {
		return playerManager;
	}

	/** saveAll: writes every world's dirty persistent states to their (in-memory) NBT files. */
	public boolean method_39218(boolean suppressLogs, boolean flush, boolean force) {
		for (class_3218 world : worlds.values()) world.method_17983().method_125();
		return true;
	}

	/** Host-only: one server tick: queued tasks, each world (then END_WORLD_TICK), END_SERVER_TICK. */
	public void tickServer() {
		tickThread = Thread.currentThread();
		try {
			tickContents();
		} finally {
			tickThread = null;
		}
	}

	private void tickContents() {
		for (int n = tasks.size(); n > 0; n--) tasks.poll().run(); // tasks queued while running wait for the next tick
		for (class_3218 world : worlds.values().toArray(new class_3218[0])) {
			world.tickWorld();
			ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
		}
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}
}
