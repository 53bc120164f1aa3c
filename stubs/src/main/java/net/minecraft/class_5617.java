// Stand-in for the game's entity renderer factory (class_5617) and its context (class_5618).
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
	class_897<T> method_32166(class_5618 context);

	class class_5618 {
		private final class_898 dispatcher;
		private final class_5599 models;

		public class_5618(class_898 dispatcher, class_5599 models) { this.dispatcher = dispatcher; this.models = models; }
		public class_630 method_32167(class_5601 layer) { return models.method_32072(layer); }
		public class_898 dispatcher() { return dispatcher; }
		public class_5599 models() { return models; }
	}
}
