// Stand-in for the game's feature config (class_3037): a marker type.
package net.minecraft;

public interface class_3037 {}
