// Stand-in for Fabric API's client command manager: builders, and the client's dispatcher tried before the server's.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class ClientCommandManager {
	private static CommandDispatcher<FabricClientCommandSource> dispatcher;

	private ClientCommandManager() {}

	public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) { return LiteralArgumentBuilder.literal(name); }

	/** host-only: a fresh dispatcher with every client command registered (on joining). */
	public static void registerAll() {
		dispatcher = new CommandDispatcher<>();
		ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
	}

	/** host-only: the client's dispatcher (null before joining). */
	public static CommandDispatcher<FabricClientCommandSource> dispatcher() { return dispatcher; }

	/** host-only: runs `line` (no slash) when its first word is a client command; returns the result, or null when the server should get it. */
	public static Integer execute(class_310 client, String line) {
		String first = line.split(" ", 2)[0];
		if (dispatcher == null || dispatcher.getRoot().getChild(first) == null) return null;
		FabricClientCommandSource source = new FabricClientCommandSource(client);
		try {
			return dispatcher.execute(line, source);
		} catch (CommandSyntaxException e) {
			source.sendError(class_2561.method_43470(e.getRawMessage()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			source.sendError(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
		}
		return 0;
	}
}
