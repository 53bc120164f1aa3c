// Stand-in for Brigadier's CommandDispatcher: a command tree that parses and runs input lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

	public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
		CommandNode<S> node = command.build();
		root.addChild(node);
		return root.getChild(node.getName());
	}

	public CommandNode<S> getRoot() { return root; }

	// how far a parse got: reader position, last node's command, arguments, nodes matched, errors at the stop
	private record Parse<S>(StringReader reader, Command<S> command, Map<String, Object> args, int nodes, List<CommandSyntaxException> errors) {}

	/**
	 * Runs the single matched command and returns its own value; unlike Brigadier, there are no
	 * redirects, forks or result consumers, and the context holds no node path or range.
	 */
	public int execute(String input, S source) throws CommandSyntaxException {
		Parse<S> p = parse(root, new StringReader(input), source, new HashMap<>(), 0);
		if (p.reader.canRead()) {
			if (p.errors.size() == 1) throw p.errors.get(0);
			throw new CommandSyntaxException(p.nodes == 0 ? CommandSyntaxException.UNKNOWN_COMMAND : "Incorrect argument for command",
					input, p.reader.getCursor());
		}
		if (p.command == null) throw new CommandSyntaxException(CommandSyntaxException.UNKNOWN_COMMAND, input, p.reader.getCursor());
		return p.command.run(new CommandContext<>(source, input, p.args));
	}

	private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, int nodes) {
		List<CommandSyntaxException> errors = new ArrayList<>();
		Parse<S> best = null;
		for (CommandNode<S> child : relevant(node, reader)) {
			if (!child.canUse(source)) continue;
			StringReader r = new StringReader(reader);
			Map<String, Object> a = new HashMap<>(args);
			try {
				child.parse(r, a);
				if (r.canRead() && r.peek() != ' ')
					throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", r.getString(), r.getCursor());
			} catch (CommandSyntaxException e) {
				errors.add(e);
				continue;
			}
			Parse<S> p;
			if (r.canRead(2)) {
				r.skip();
				p = parse(child, r, source, a, nodes + 1);
			} else p = new Parse<>(r, child.getCommand(), a, nodes + 1, List.of());
			// prefer a parse that read everything, then one without errors
			if (best == null || best.reader.canRead() && (!p.reader.canRead() || best.errors.size() > 0 && p.errors.isEmpty())) best = p;
		}
		return best != null ? best : new Parse<>(reader, node.getCommand(), args, nodes, errors);
	}

	// a literal matching the next word wins; otherwise the argument nodes are tried
	private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
		StringReader r = new StringReader(reader);
		CommandNode<S> literal = node.getChild(r.readUnquotedString());
		if (literal != null && literal.isLiteral()) return List.of(literal);
		List<CommandNode<S>> out = new ArrayList<>();
		for (CommandNode<S> c : node.getChildren()) if (!c.isLiteral()) out.add(c);
		return out;
	}
}
