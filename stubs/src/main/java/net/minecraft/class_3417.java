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
	/**
	 * These wrap unregistered sounds with class_6880.method_40223, while the game holds these cave
	 * and note block sounds as references into the sound event registry.
	 */
	public static final class_6880<class_3414> field_14564 = class_6880.method_40223(of("ambient.cave"));
	public static final class_6880<class_3414> field_18311 = class_6880.method_40223(of("block.note_block.bit"));
	// client sounds: ids are best-effort for the intermediary names the client code uses
	public static final class_3414 field_14567 = of("block.iron_door.open");
	public static final class_3414 field_14572 = of("block.gravel.break");
	public static final class_3414 field_14575 = of("entity.ravager.attack");
	public static final class_3414 field_14583 = of("block.iron_trapdoor.close");
	public static final class_3414 field_14639 = of("entity.zombie.ambient");
	public static final class_3414 field_14718 = of("block.chest.open");
	public static final class_3414 field_14729 = of("entity.spider.step");
	public static final class_3414 field_14733 = of("block.stone.break");
	public static final class_3414 field_14737 = of("entity.generic.splash");
	public static final class_3414 field_14742 = of("block.gravel.fall");
	public static final class_3414 field_14756 = of("ambient.underwater.enter");
	public static final class_3414 field_14798 = of("block.gravel.step");
	public static final class_3414 field_14904 = of("entity.player.hurt");
	public static final class_3414 field_14938 = of("entity.cat.ambient");
	public static final class_3414 field_14948 = of("block.ladder.step");
	public static final class_3414 field_14954 = of("block.lantern.fall");
	public static final class_3414 field_15030 = of("entity.zombie.hurt");
	public static final class_3414 field_15115 = of("block.wood.break");
	public static final class_3414 field_15181 = of("entity.cat.step");
	public static final class_3414 field_15194 = of("entity.spider.ambient");
	public static final class_3414 field_15205 = of("entity.player.breath");
	public static final class_3414 field_15238 = of("block.wood.hit");
	public static final class_3414 field_16508 = of("block.scaffolding.step");
	public static final class_3414 field_17742 = of("block.lantern.hit");
	public static final class_3414 field_17743 = of("block.lantern.place");
	public static final class_3414 field_20614 = of("entity.ravager.step");
	public static final class_3414 field_21070 = of("block.honey_block.slide");
	public static final class_3414 field_21074 = of("block.honey_block.step");
	public static final class_3414 field_21872 = of("block.chain.step");
	public static final class_3414 field_26961 = of("block.deepslate.step");
	public static final class_3414 field_26980 = of("block.pointed_dripstone.drip_water");
	public static final class_3414 field_28035 = of("entity.glow_squid.squirt");
	public static final class_3414 field_28081 = of("block.cave_vines.pick_berries");
	public static final class_3414 field_28968 = of("block.pointed_dripstone.land");
	public static final class_3414 field_37329 = of("entity.warden.step");
	public static final class_3414 field_37357 = of("block.sculk_vein.place");
	public static final class_3414 field_38068 = of("entity.warden.emerge");
	public static final class_3414 field_38071 = of("entity.warden.heartbeat");
	public static final class_3414 field_42602 = of("block.suspicious_gravel.step");
	public static final class_3414 field_43155 = of("block.cherry_wood.step");
	public static final class_3414 field_46939 = of("block.tuff.step");
	public static final class_6880<class_3414> field_14581 = class_6880.method_40223(of("block.note_block.basedrum"));
	public static final class_6880<class_3414> field_14624 = class_6880.method_40223(of("block.note_block.bass"));
	public static final class_6880<class_3414> field_14725 = class_6880.method_40223(of("block.note_block.chime"));
	public static final class_6880<class_3414> field_15152 = class_6880.method_40223(of("block.note_block.snare"));
	public static final class_6880<class_3414> field_18310 = class_6880.method_40223(of("block.note_block.cow_bell"));
	public static final class_6880<class_3414> field_23060 = class_6880.method_40223(of("block.note_block.didgeridoo"));

	private class_3417() {}

	/**
	 * Each call makes a new, unregistered sound that holds only its id; the game registers every
	 * one of these constants in the sound event registry when the class loads.
	 */
	private static class_3414 of(String id) { return class_3414.method_47908(class_2960.method_60655("minecraft", id)); }
}
