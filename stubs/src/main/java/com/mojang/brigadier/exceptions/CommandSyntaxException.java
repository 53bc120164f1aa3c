// Stand-in for Brigadier's CommandSyntaxException: a message with the input and the failing position.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
	private final String message, input;
	private final int cursor;

	public CommandSyntaxException(String message) { this(message, null, -1); }
	public CommandSyntaxException(String message, String input, int cursor) {
		// Suppression and stack traces are always off here, unlike Brigadier, where both follow a
		// flag on by default.
		super(message, null, false, false);
		this.message = message; this.input = input; this.cursor = cursor;
	}

	public String getRawMessage() { return message; }
	public String getInput() { return input; }
	public int getCursor() { return cursor; }

	// "...last 10 chars<--[HERE]" like Brigadier, or null without input
	public String getContext() {
		if (input == null || cursor < 0) return null;
		int c = Math.min(input.length(), cursor);
		return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
	}

	@Override public String getMessage() {
		String context = getContext();
		return context == null ? message : message + " at position " + cursor + ": " + context;
	}
}
