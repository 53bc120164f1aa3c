// Stand-in for the game's mob (class_1308): goal selectors, navigation, look control, persistence, AI switch.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
	protected final class_1355 field_6201 = new class_1355();
	protected final class_1355 field_6185 = new class_1355();
	protected final class_1408 field_6189;
	protected final class_1330 field_6206;
	private boolean persistent, aiDisabled;

	protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
		super(type, world);
		this.field_6189 = new class_1408(this);
		this.field_6206 = new class_1330(this);
		// Runs on client worlds too, while the game sets up goals only off the client.
		method_5959();
	}

	public static class_5132.class_5133 method_26828() {
		return class_1309.method_26827().method_26868(class_5134.field_23717, 16.0D);
	}

	protected void method_5959() {}

	public class_1408 method_5942() { return field_6189; }
	public class_1330 method_5988() { return field_6206; }
	public void method_5971() { persistent = true; }
	public boolean method_17326() { return persistent; }
	public void method_5977(boolean aiDisabled) { this.aiDisabled = aiDisabled; }
	public boolean method_5987() { return aiDisabled; }

	@Override
	public void method_5773() {
		// The game re-picks goals only every other tick; here both selectors re-pick every tick.
		if (!aiDisabled && method_37908() != null && !method_37908().method_8608()) {
			field_6185.method_6275();
			field_6201.method_6275();
			field_6189.method_6360();
			field_6206.method_6231();
		}
		super.method_5773();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10556("PersistenceRequired", persistent);
		nbt.method_10556("NoAI", aiDisabled);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		persistent = nbt.method_10577("PersistenceRequired");
		aiDisabled = nbt.method_10577("NoAI");
	}
}
