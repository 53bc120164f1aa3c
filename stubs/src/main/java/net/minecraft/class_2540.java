// Stand-in for the game's packet byte buffer (class_2540): a growable byte array with read/write indexes.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A plain byte array rather than a Netty buffer as in the game; reading past the written bytes
 * throws as Netty does.
 */
public class class_2540 {
	private byte[] data = new byte[64];
	private int writer, reader;

	// host-only: an empty buffer, or one to read the given bytes from
	public class_2540() {}
	public class_2540(byte[] bytes) { data = bytes.clone(); writer = bytes.length; }

	public byte[] toByteArray() { return Arrays.copyOf(data, writer); }
	public int readableBytes() { return writer - reader; }

	public class_2540 writeByte(int b) {
		if (writer == data.length) data = Arrays.copyOf(data, data.length * 2);
		data[writer++] = (byte) b;
		return this;
	}
	public byte readByte() {
		if (reader >= writer) throw new IndexOutOfBoundsException("readerIndex(" + reader + ") + length(1) exceeds writerIndex(" + writer + ")");
		return data[reader++];
	}

	public class_2540 writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }
	public boolean readBoolean() { return readByte() != 0; }
	public class_2540 writeInt(int v) { for (int s = 24; s >= 0; s -= 8) writeByte(v >>> s); return this; }
	public int readInt() { int v = 0; for (int i = 0; i < 4; i++) v = v << 8 | readByte() & 0xFF; return v; }
	public class_2540 writeLong(long v) { for (int s = 56; s >= 0; s -= 8) writeByte((int) (v >>> s)); return this; }
	public long readLong() { long v = 0; for (int i = 0; i < 8; i++) v = v << 8 | readByte() & 0xFF; return v; }
	public class_2540 writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
	public float readFloat() { return Float.intBitsToFloat(readInt()); }
	public class_2540 writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
	public double readDouble() { return Double.longBitsToDouble(readLong()); }

	// 7 bits per byte, high bit = more follows
	public class_2540 writeVarInt(int v) {
		while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
		return writeByte(v);
	}
	public int readVarInt() {
		int v = 0, shift = 0;
		byte b;
		do {
			if (shift >= 35) throw new RuntimeException("VarInt too big");
			b = readByte();
			v |= (b & 0x7F) << shift;
			shift += 7;
		} while ((b & 0x80) != 0);
		return v;
	}
	public class_2540 writeVarLong(long v) {
		while ((v & ~0x7FL) != 0) { writeByte((int) (v & 0x7F) | 0x80); v >>>= 7; }
		return writeByte((int) v);
	}
	public long readVarLong() {
		long v = 0;
		int shift = 0;
		byte b;
		do {
			if (shift >= 70) throw new RuntimeException("VarLong too big");
			b = readByte();
			v |= (long) (b & 0x7F) << shift;
			shift += 7;
		} while ((b & 0x80) != 0);
		return v;
	}

	// UTF-8 with a varint byte length; at most maxLength chars like the game
	public class_2540 writeString(String s, int maxLength) {
		// Throws IllegalArgumentException; the game throws Netty's encoder exception here.
		if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		writeVarInt(b.length);
		for (byte x : b) writeByte(x);
		return this;
	}
	public String readString(int maxLength) {
		int n = readVarInt();
		// Throws plain runtime exceptions; the game throws Netty's decoder exception on a bad
		// string.
		if (n < 0 || n > maxLength * 3 || n > readableBytes()) throw new RuntimeException("The received encoded string buffer length is wrong: " + n);
		String s = new String(data, reader, n, StandardCharsets.UTF_8);
		reader += n;
		if (s.length() > maxLength) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
		return s;
	}
}
