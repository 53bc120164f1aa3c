// Stand-in for the game's lectern block entity (class_3722): the book it holds.
package net.minecraft;

public class class_3722 extends class_2586 {
	/** host-only: set when class_2246 registers the lectern. */
	public static class_2591<class_3722> TYPE;

	private class_1799 book = class_1799.field_8037;

	public class_3722(class_2338 pos, class_2680 state) { super(TYPE, pos, state); }

	public class_1799 method_17520() { return book; }
	public boolean method_17522() { return !book.method_7960(); }

	public void method_17513(class_1799 book) {
		this.book = book;
		method_5431();
	}
}
