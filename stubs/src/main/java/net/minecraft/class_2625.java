// Stand-in for the game's sign block entity (class_2625): front and back text, waxed flag.
package net.minecraft;

public class class_2625 extends class_2586 {
	/** host-only: set when class_2246 registers the sign blocks. */
	public static class_2591<class_2625> TYPE;

	private class_8242 front = new class_8242(), back = new class_8242();
	private boolean waxed;

	public class_2625(class_2338 pos, class_2680 state) { super(TYPE, pos, state); }

	/**
	 * Always true; the game returns false when given the same text.
	 */
	public boolean method_49840(class_8242 text, boolean isFront) {
		if (isFront) front = text; else back = text;
		method_5431();
		return true;
	}

	public boolean method_49849(boolean waxed) {
		if (this.waxed == waxed) return false;
		this.waxed = waxed;
		method_5431();
		return true;
	}

	public class_8242 method_49853() { return front; }
	public class_8242 method_49854() { return back; }
	public boolean method_49855() { return waxed; }

	@Override
	protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
		for (int i = 0; i < 4; i++) {
			nbt.method_10582("front_" + i, front.method_49859(i, false).getString());
			nbt.method_10582("back_" + i, back.method_49859(i, false).getString());
		}
		nbt.method_10556("is_waxed", waxed);
	}

	@Override
	protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
		for (int i = 0; i < 4; i++) {
			front = front.method_49857(i, class_2561.method_43470(nbt.method_10558("front_" + i)));
			back = back.method_49857(i, class_2561.method_43470(nbt.method_10558("back_" + i)));
		}
		waxed = nbt.method_10577("is_waxed");
	}
}
