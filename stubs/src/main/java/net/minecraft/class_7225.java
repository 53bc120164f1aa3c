// Stand-in for the game's registry wrapper (class_7225): the mod only passes lookups through.
package net.minecraft;

public interface class_7225<T> {
	// Stand-in for the registry lookup handed to NBT read/write (class_7225.class_7874).
	interface class_7874 {}
}
