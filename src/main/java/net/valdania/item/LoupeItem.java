/*
 * Makes the item a hold-to-use tool with sound. Using it starts the use in that hand and plays one
 * sound at the player, and releasing it plays another at the user; a use lasts up to 72000 ticks.
 */
package net.valdania.item;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class LoupeItem extends class_1792 {

    public LoupeItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        player.method_6019(hand);
        // Play extend sound
        level.method_43128(null,
                player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_26972,
                class_3419.field_15248, 1.0f, 1.0f);
        // The held stack is returned unchanged, and the use continues until released.
        return class_1271.method_22428(player.method_5998(hand));
    }

    @Override
    public void method_7840(class_1799 stack, class_1937 level, class_1309 entity, int timeLeft) {
        // Play retract sound when player stops using
        level.method_43128(null,
                entity.method_23317(), entity.method_23318(), entity.method_23321(),
                class_3417.field_26973,
                class_3419.field_15248, 1.0f, 1.0f);
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 entity) {
        return 72000; // held until released
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8952;
    }
}
