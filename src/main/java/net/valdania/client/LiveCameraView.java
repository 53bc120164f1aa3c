package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.valdania.block.entity.ComputerBlockEntity;

/** Entry point for the live hallway camera feed (delegates to LiveCameraSession). */
@Environment(EnvType.CLIENT)
public final class LiveCameraView {

    private LiveCameraView() {}

    /**
     * Only forwards to LiveCameraSession.start, which does nothing without a player or computer.
     */
    public static void enter(class_2338 computerPos, ComputerBlockEntity computer) {
        LiveCameraSession.start(computerPos, computer);
    }
}
