// Stand-in for the game's server command source (class_2168): only what the mod calls.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

/**
 * Ignores broadcastToOps and sends the text to the player; the game also relays feedback to
 * operators when that flag is set.
 */
public class class_2168 {
	private final MinecraftServer server;
	private final class_3222 player;
	private final int level;

	// host-only: player may be null (the console)
	public class_2168(MinecraftServer server, class_3222 player, int level) { this.server = server; this.player = player; this.level = level; }

	public boolean method_9259(int required) { return level >= required; }
	public class_3222 method_9207() throws CommandSyntaxException {
		if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
		return player;
	}
	public MinecraftServer method_9211() { return server; }
	public class_3218 method_9225() { return player != null ? player.method_51469() : server.method_30002(); }

	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { standin.Recorder.chat(player, feedback.get().getString()); }
	public void method_9213(class_2561 error) { standin.Recorder.chat(player, error.getString()); }
}
