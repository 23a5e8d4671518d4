package tn.nightbeam.ras.api;

import net.minecraft.world.entity.player.Player;

import tn.nightbeam.ras.network.RpgAttributeSystemModVariables;

/**
 * Stand-in for RAS's public API: a player's level, read from its variables.
 */
public final class RasApi {
    private RasApi() {
    }

    public static boolean isAvailable() {
        return true;
    }

    public static int getLevel(Player player) {
        return (int) player.getCapability(RpgAttributeSystemModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null).Level;
    }
}
