// Stand-in for the game's tracked data handler (class_2941): names the value type of a tracked datum.
package net.minecraft;

public record class_2941<T>(String name) {}
