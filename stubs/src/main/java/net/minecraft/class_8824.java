// Stand-in for the game's text codecs (class_8824): a text written to / read from a buffer.
package net.minecraft;

public final class class_8824 {
	private class_8824() {}

	/**
	 * The byte layout written here is this stub's own, not the game's wire format.
	 */
	public static final class_9139<class_9129, class_2561> field_49666 = class_9139.of(class_8824::write, class_8824::read);

	// literal or key + args (text, number, boolean or string), colour, italic, then siblings
	private static void write(class_2540 buf, class_2561 text) {
		class_5250 t = (class_5250) text;
		buf.writeBoolean(t.literal() != null);
		if (t.literal() != null) buf.writeString(t.literal(), 262144);
		else {
			buf.writeString(t.key(), 32767);
			buf.writeVarInt(t.args().length);
			for (Object a : t.args()) {
				if (a instanceof class_2561 at) write(buf.writeByte(0), at);
				else if (a instanceof Integer i) buf.writeByte(1).writeVarInt(i);
				else if (a instanceof Long l) buf.writeByte(2).writeVarLong(l);
				else if (a instanceof Number d) buf.writeByte(3).writeDouble(d.doubleValue());
				else if (a instanceof Boolean z) buf.writeByte(4).writeBoolean(z);
				else buf.writeByte(5).writeString(String.valueOf(a), 262144);
			}
		}
		// Only colour and italic go on the wire here, so other style parts are lost in a round
		// trip, unlike the game's codec, which carries the whole style.
		class_2583 s = t.method_10866();
		buf.writeVarInt(s.color() == null ? -1 : s.color());
		buf.writeByte(s.italic() == null ? 2 : s.italic() ? 1 : 0);
		buf.writeVarInt(t.method_10855().size());
		for (class_2561 sib : t.method_10855()) write(buf, sib);
	}

	private static class_2561 read(class_2540 buf) {
		class_5250 t;
		if (buf.readBoolean()) t = class_2561.method_43470(buf.readString(262144));
		else {
			String key = buf.readString(32767);
			Object[] args = new Object[buf.readVarInt()];
			for (int i = 0; i < args.length; i++) args[i] = switch (buf.readByte()) {
				case 0 -> read(buf); case 1 -> buf.readVarInt(); case 2 -> buf.readVarLong();
				case 3 -> buf.readDouble(); case 4 -> buf.readBoolean(); default -> buf.readString(262144);
			};
			t = class_2561.method_43469(key, args);
		}
		int color = buf.readVarInt();
		byte italic = buf.readByte();
		t.method_10862(new class_2583(color == -1 ? null : color, italic == 2 ? null : italic == 1));
		for (int n = buf.readVarInt(); n > 0; n--) t.method_10852(read(buf));
		return t;
	}
}
