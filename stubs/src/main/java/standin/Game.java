// Stand-in host's running game: the server with its one player, driven by ticks and typed lines.
package standin;

import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2168;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class Game {
	public final MinecraftServer server;
	public final class_3222 player;
	public final String playerName;
	/** Client command dispatcher, asked first for a '/' line; true = handled. The client stand-in sets it. */
	public Predicate<String> clientCommands = line -> false;

	Game(MinecraftServer server, class_3222 player, String playerName) {
		this.server = server;
		this.player = player;
		this.playerName = playerName;
	}

	public class_3218 overworld() {
		return server.method_30002();
	}

	/** Runs `n` server ticks. */
	public void tick(int n) {
		for (int i = 0; i < n; i++) server.tickServer();
	}

	/** A typed line: '/...' runs as the player's command, anything else is chat. */
	public void command(String line) {
		if (line.startsWith("/")) runCommand(line.substring(1));
		else Recorder.chat(null, "<" + playerName + "> " + line);
	}

	/** Runs a command line (without the slash) as the player; the client dispatcher goes first. Returns the result. */
	public int runCommand(String command) {
		if (clientCommands.test(command)) return 1;
		return server.commandManager.execute(new class_2168(server, player, player.permissionLevel), command);
	}

	/** The player's client sends `payload` to the server. */
	public void send(class_8710 payload) {
		Network.sendToServer(player, payload);
	}

	/** Fires the stopping events. */
	public void stop() {
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
	}
}
