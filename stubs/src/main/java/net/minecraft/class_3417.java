// Stand-in for the game's sound events (class_3417): the vanilla sounds the mod names, under their vanilla ids.
package net.minecraft;

public final class class_3417 {
	public static final class_3414 field_14541 = of("block.wooden_door.close");
	public static final class_3414 field_14562 = of("entity.zombie.attack_wooden_door");
	public static final class_3414 field_14573 = of("block.grass.step");
	public static final class_3414 field_14627 = of("entity.experience_orb.pickup");
	public static final class_3414 field_14664 = of("block.wooden_door.open");
	public static final class_3414 field_14670 = of("entity.zombie.attack_iron_door");
	public static final class_3414 field_14703 = of("block.beacon.activate");
	public static final class_3414 field_14709 = of("entity.player.levelup");
	public static final class_3414 field_14784 = of("entity.minecart.riding");
	public static final class_3414 field_14791 = of("block.stone_button.click_on");
	public static final class_3414 field_14810 = of("entity.player.splash");
	public static final class_3414 field_14833 = of("block.anvil.land");
	public static final class_3414 field_14834 = of("item.bucket.empty");
	public static final class_3414 field_14879 = of("entity.enderman.teleport");
	public static final class_3414 field_14921 = of("block.stone.step");
	public static final class_3414 field_14932 = of("block.wooden_trapdoor.open");
	public static final class_3414 field_14962 = of("block.lever.click");
	public static final class_3414 field_14998 = of("entity.player.swim");
	public static final class_3414 field_15045 = of("block.beacon.ambient");
	public static final class_3414 field_15053 = of("block.wood.step");
	public static final class_3414 field_15080 = of("block.wooden_trapdoor.close");
	public static final class_3414 field_15081 = of("block.glass.break");
	public static final class_3414 field_15082 = of("block.iron_trapdoor.open");
	public static final class_3414 field_15102 = of("block.fire.extinguish");
	public static final class_3414 field_15131 = of("block.iron_trapdoor.close");
	public static final class_3414 field_15134 = of("block.piston.extend");
	public static final class_3414 field_16865 = of("block.grindstone.use");
	public static final class_3414 field_19196 = of("block.bubble_column.whirlpool_inside");
	public static final class_3414 field_19344 = of("block.beacon.deactivate");
	public static final class_3414 field_26972 = of("item.spyglass.use");
	public static final class_3414 field_26973 = of("item.spyglass.stop_using");
	public static final class_3414 field_38060 = of("block.sculk_shrieker.shriek");
	public static final class_3414 field_43154 = of("block.amethyst_block.resonate");
	public static final class_6880<class_3414> field_14564 = class_6880.method_40223(of("ambient.cave"));
	public static final class_6880<class_3414> field_18311 = class_6880.method_40223(of("block.note_block.bit"));

	private class_3417() {}

	private static class_3414 of(String id) { return class_3414.method_47908(class_2960.method_60655("minecraft", id)); }
}
