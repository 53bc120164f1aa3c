// Stand-in for the game's command manager (class_2170): the server's Brigadier dispatcher.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

	public static LiteralArgumentBuilder<class_2168> method_9247(String literal) { return LiteralArgumentBuilder.literal(literal); }
	public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	public CommandDispatcher<class_2168> method_9235() { return dispatcher; }

	// host-only: runs a command line (no leading slash); syntax errors go back to the source in red like the game
	public int execute(class_2168 source, String line) {
		try {
			return dispatcher.execute(line, source);
		} catch (CommandSyntaxException e) {
			source.method_9213(class_2561.method_43470(e.getRawMessage()).method_27692(class_124.field_1061));
			if (e.getInput() != null && e.getCursor() >= 0) {
				int c = Math.min(e.getInput().length(), e.getCursor());
				source.method_9213(class_2561.method_43470((c > 10 ? "..." : "") + e.getInput().substring(Math.max(0, c - 10))
						+ "<--[HERE]").method_27692(class_124.field_1061));
			}
		} catch (Exception e) {
			e.printStackTrace();
			source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command").method_27692(class_124.field_1061));
		}
		return 0;
	}

	// Stand-in for the registration environment (class_2170.class_5364).
	public enum class_5364 { field_25419, field_25420, field_25421 }
}
