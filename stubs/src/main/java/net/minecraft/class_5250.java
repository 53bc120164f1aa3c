// Stand-in for the game's mutable text (class_5250): a literal or a translation key with args, a style and siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
	private final String literal, key;
	private final Object[] args;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_2583 style = class_2583.field_24360;

	// host-only: exactly one of literal and key is set
	public class_5250(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

	public class_5250 method_27692(class_124 f) { style = style.method_10977(f); return this; }
	public class_5250 method_27694(UnaryOperator<class_2583> op) { style = op.apply(style); return this; }
	public class_5250 method_10862(class_2583 s) { style = s; return this; }
	public class_5250 method_10852(class_2561 t) { siblings.add(t); return this; }
	public class_5250 method_27693(String s) { return method_10852(class_2561.method_43470(s)); }

	@Override public class_2583 method_10866() { return style; }
	@Override public List<class_2561> method_10855() { return siblings; }

	// host-only readers
	public String literal() { return literal; }
	public String key() { return key; }
	public Object[] args() { return args; }

	@Override public String getString() {
		StringBuilder sb = new StringBuilder(literal != null ? literal : standin.Lang.format(key, args));
		for (class_2561 t : siblings) sb.append(t.getString());
		return sb.toString();
	}

	@Override public boolean equals(Object o) {
		return o instanceof class_5250 t && java.util.Objects.equals(t.literal, literal) && java.util.Objects.equals(t.key, key)
				&& Arrays.equals(t.args, args) && t.style.equals(style) && t.siblings.equals(siblings);
	}
	/**
	 * Leaves out style and args, whereas the game hashes the content, style and siblings.
	 */
	@Override public int hashCode() { return java.util.Objects.hash(literal, key, siblings); }
	@Override public String toString() {
		return (literal != null ? "literal{" + literal + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}")
				+ (siblings.isEmpty() ? "" : ", siblings=" + siblings) + ", style=" + style;
	}
}
