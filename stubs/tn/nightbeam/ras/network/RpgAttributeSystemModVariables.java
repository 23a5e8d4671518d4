package tn.nightbeam.ras.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.common.capabilities.Capability;

/**
 * Stand-in for RAS's player variables: the level and attributes each player carries under its
 * capability.
 */
public class RpgAttributeSystemModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>(PlayerVariables::new);

    public static class PlayerVariables {
        public double Level = 1;
        public Map<String, Double> attributes = new HashMap<>();
    }
}
