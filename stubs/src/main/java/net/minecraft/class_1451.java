// Stand-in for the game's cat (class_1451): variant, sleeping pose, owner.
package net.minecraft;

import java.util.UUID;

public class class_1451 extends class_1314 implements class_6025 {
	private class_6880<class_7375> variant;
	private boolean sleeping;
	private UUID owner;

	public class_1451(class_1299<? extends class_1451> type, class_1937 world) { super(type, world); }

	public void method_47842(class_6880<class_7375> variant) { this.variant = variant; }
	public class_6880<class_7375> method_47843() { return variant; }
	private boolean sitting;
	public void method_6179(boolean sitting) { this.sitting = sitting; }
	public boolean method_6172() { return sitting; }
	public void method_16088(boolean sleeping) { this.sleeping = sleeping; }
	public boolean method_16086() { return sleeping; }
	/**
	 * Nothing sets the owner here, so it stays null, unlike a tamed cat's.
	 */
	@Override public UUID method_6139() { return owner; }
}
