// Stand-in for Brigadier's CommandNode: a literal word or a typed argument, with its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
	private final String name;
	private final ArgumentType<?> type; // null for a literal
	private final Predicate<S> requirement;
	private Command<S> command;
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

	public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
		this.name = name; this.type = type; this.requirement = requirement; this.command = command;
	}

	public String getName() { return name; }
	public boolean isLiteral() { return type == null; }
	public Command<S> getCommand() { return command; }
	public Predicate<S> getRequirement() { return requirement; }
	public boolean canUse(S source) { return requirement.test(source); }
	public Collection<CommandNode<S>> getChildren() { return children.values(); }
	public CommandNode<S> getChild(String name) { return children.get(name); }

	// adds a child, merging into an existing one of the same name
	public void addChild(CommandNode<S> node) {
		CommandNode<S> old = children.get(node.name);
		if (old == null) { children.put(node.name, node); return; }
		if (node.command != null) old.command = node.command;
		for (CommandNode<S> c : node.getChildren()) old.addChild(c);
	}

	// reads this node's word/argument; puts an argument's value in args
	public void parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException {
		int start = reader.getCursor();
		if (type != null) {
			args.put(name, type.parse(reader));
		} else if (!reader.readUnquotedString().equals(name)) {
			reader.setCursor(start);
			throw new CommandSyntaxException("Expected literal " + name, reader.getString(), start);
		}
	}
}
