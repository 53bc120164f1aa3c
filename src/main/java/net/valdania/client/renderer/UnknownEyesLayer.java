package net.valdania.client.renderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_3883;
import net.minecraft.class_4606;
import net.minecraft.class_572;
import net.valdania.entity.UnknownEntity;

/**
 * Renders the hunter's eyes full-bright from the glow texture, using the eyes render type
 * {@link class_1921#method_23026}.
 */
@Environment(EnvType.CLIENT)
public class UnknownEyesLayer extends class_4606<UnknownEntity, class_572<UnknownEntity>> {

    /**
     * This is built once when the class loads, so it uses whatever HunterSkin.GLOW holds at that
     * moment.
     */
    private static final class_1921 EYES = class_1921.method_23026(HunterSkin.GLOW);

    public UnknownEyesLayer(class_3883<UnknownEntity, class_572<UnknownEntity>> renderer) {
        super(renderer);
    }

    @Override
    public class_1921 method_23193() {
        return EYES;
    }
}
