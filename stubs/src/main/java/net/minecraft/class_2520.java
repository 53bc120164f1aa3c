// Stand-in for the game's NBT element (class_2520): type id, copy, text form.
package net.minecraft;

public interface class_2520 {
	byte method_10711();
	class_2520 method_10707();

	// host-only: a number element (byte 1, short 2, int 3, long 4, float 5, double 6)
	record Num(byte type, Number value) implements class_2520 {
		@Override public byte method_10711() { return type; }
		@Override public class_2520 method_10707() { return this; }
		@Override public String toString() {
			return value + switch (type) { case 1 -> "b"; case 2 -> "s"; case 4 -> "L"; case 5 -> "f"; case 6 -> "d"; default -> ""; };
		}
	}
}
