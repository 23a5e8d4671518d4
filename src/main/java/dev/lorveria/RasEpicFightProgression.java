/*
 * Forge mod entry point. Its constructor bootstraps the progression configuration, then prints a
 * load message to standard output.
 */
package dev.lorveria;

import dev.lorveria.config.ProgressionConfig;

import net.minecraftforge.fml.common.Mod;

@Mod("ras_epicfight_progression")
public final class RasEpicFightProgression {
    public static final String MOD_ID = "ras_epicfight_progression";

    public RasEpicFightProgression() {
        ProgressionConfig.bootstrap();
        System.out.println("[RAS x Epic Fight Progression] Loaded.");
    }
}
