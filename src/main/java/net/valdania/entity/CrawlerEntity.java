/*
 * Defines a mob whose attributes override three values of class_1588's base set and whose goal
 * selector receives four goals at priorities 0 to 3.
 */
package net.valdania.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * The crawler mob. The public fields hold animation and attack state.
 */
public class CrawlerEntity extends class_1314 {
    public float gait;
    public float creep;
    public float creepPhase, creepPhaseO;
    public float maul;

    public int tearAt = -100;

    public CrawlerEntity(class_1299<? extends CrawlerEntity> type, class_1937 level) {
        super(type, level);
    }

    /**
     * The caller receives the unfinished builder, with the three values layered over class_1588's
     * base set.
     */
    public static class_5132.class_5133 createAttributes() {
        // 40 health, 0.32 speed, 32 blocks follow range
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 40.0)
                .method_26868(class_5134.field_23719, 0.32)
                .method_26868(class_5134.field_23717, 32.0);
    }

    /**
     * Fills the inherited goal selector, where a lower priority number wins when goals compete.
     */
    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        // Built with the player class and a 24.0F distance, at priority 1, behind the priority-0
        // goal.
        field_6201.method_6277(1, new class_1361(this, class_1657.class, 24.0F, 1.0F));
        field_6201.method_6277(2, new class_1394(this, 1.0));
        field_6201.method_6277(3, new class_1376(this));
    }
}
