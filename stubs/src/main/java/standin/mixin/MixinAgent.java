// The stand-in host's Java agent: runs Mixin's transformer over each class as it loads, as the game's loader does.
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent implements ClassFileTransformer {
	private final IMixinTransformer transformer;
	// Classes loaded while Mixin itself works (its config parser, ...) pass untouched.
	private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

	private MixinAgent(IMixinTransformer transformer) { this.transformer = transformer; }

	public static void premain(String args, Instrumentation inst) {
		MixinBootstrap.init();
		Mixins.addConfiguration("unknown.mixins.json");
		// With the client stand-in (class_310) present the host is a client and the configs' "client" lists apply;
		// without it, it is a dedicated server, as in the game.
		boolean client = ClassLoader.getSystemResource("net/minecraft/class_310.class") != null;
		MixinEnvironment.getDefaultEnvironment().setSide(client ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
		StandinMixinService service = (StandinMixinService) MixinService.getService();
		service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
		inst.addTransformer(new MixinAgent(service.createTransformer()));
	}

	@Override
	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		if (loader == null || name == null || redefined != null || busy.get() || name.startsWith("java/") || name.startsWith("jdk/")
				|| name.startsWith("sun/") || name.startsWith("com/sun/") || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")) {
			return null;
		}
		busy.set(true);
		try {
			String dotted = name.replace('/', '.');
			byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
			return out == bytes ? null : out;
		} catch (Throwable e) {
			// As in the game, a mixin that can't be applied is fatal (Mixin logs why): the class fails to load.
			return failing(name, e);
		} finally {
			busy.set(false);
		}
	}

	// A class whose superclass is named after the error, so defining it throws NoClassDefFoundError carrying it.
	private static byte[] failing(String name, Throwable e) {
		Throwable root = e;
		while (root.getCause() != null) root = root.getCause();
		// '.', '/', ';' and '[' can't appear in a class name: one dot leader and spaces stand in.
		String reason = ("Mixin failed: " + root.getClass().getSimpleName() + ": " + root.getMessage()).replaceAll("[./]", "\u2024").replaceAll("[;\\[\\r\\n]", " ");
		ClassWriter w = new ClassWriter(0);
		w.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, name, null, reason, null);
		w.visitEnd();
		return w.toByteArray();
	}
}
