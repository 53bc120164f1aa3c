// Stand-in for the game's NBT compound (class_2487): typed key/value map.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
	/**
	 * Keeps keys in insertion order; the game's compound is backed by a hash map, so its key order
	 * is not defined.
	 */
	private final Map<String, class_2520> entries = new LinkedHashMap<>();

	public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, value); }
	public boolean method_10545(String key) { return entries.containsKey(key); }
	public Set<String> method_10541() { return entries.keySet(); }

	public void method_10556(String key, boolean v) { entries.put(key, new Num((byte) 1, (byte) (v ? 1 : 0))); }
	public void method_10569(String key, int v) { entries.put(key, new Num((byte) 3, v)); }
	public void method_10544(String key, long v) { entries.put(key, new Num((byte) 4, v)); }
	public void method_10548(String key, float v) { entries.put(key, new Num((byte) 5, v)); }
	public void method_10549(String key, double v) { entries.put(key, new Num((byte) 6, v)); }
	public void method_10582(String key, String v) { entries.put(key, class_2519.method_23256(v)); }
	// a UUID as four ints, like the game
	public void method_25927(String key, UUID id) {
		entries.put(key, new IntArray(new int[] { (int) (id.getMostSignificantBits() >> 32), (int) id.getMostSignificantBits(),
				(int) (id.getLeastSignificantBits() >> 32), (int) id.getLeastSignificantBits() }));
	}

	private Number num(String key) { return entries.get(key) instanceof Num n ? n.value() : 0; }
	public boolean method_10577(String key) { return num(key).byteValue() != 0; }
	public int method_10550(String key) { return num(key).intValue(); }
	public long method_10537(String key) { return num(key).longValue(); }
	public float method_10583(String key) { return num(key).floatValue(); }
	public double method_10574(String key) { return num(key).doubleValue(); }
	public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.method_10714() : ""; }
	public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }
	// the list if its elements have the type (or it is empty), else a new empty list
	public class_2499 method_10554(String key, int type) {
		return entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.method_10601() == type) ? l : new class_2499();
	}
	public boolean method_25928(String key) { return entries.get(key) instanceof IntArray a && a.v.length == 4; }
	public UUID method_25926(String key) {
		int[] a = entries.get(key) instanceof IntArray ia && ia.v.length == 4 ? ia.v : null;
		if (a == null) throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
		return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
	}

	@Override public byte method_10711() { return 10; }
	@Override public class_2487 method_10707() {
		class_2487 copy = new class_2487();
		entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
		return copy;
	}
	@Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
	@Override public int hashCode() { return entries.hashCode(); }
	/**
	 * Writes every key unquoted; the game quotes keys that are not plain names.
	 */
	@Override public String toString() {
		StringBuilder sb = new StringBuilder("{");
		entries.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
		return sb.append('}').toString();
	}

	// host-only: an int array element (type 11)
	record IntArray(int[] v) implements class_2520 {
		@Override public byte method_10711() { return 11; }
		@Override public class_2520 method_10707() { return new IntArray(v.clone()); }
		@Override public boolean equals(Object o) { return o instanceof IntArray a && java.util.Arrays.equals(a.v, v); }
		@Override public int hashCode() { return java.util.Arrays.hashCode(v); }
		@Override public String toString() { return "[I;" + java.util.Arrays.toString(v).replaceAll("[\\[\\] ]", "") + "]"; }
	}
}
