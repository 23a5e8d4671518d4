package com.yesman.epicskills.world.capability;

import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Epic Skills' AbilityPoints: a player's ability points, earned by converting
 * experience levels one for one.
 */
public class AbilityPoints {
    private final Player player;
    private int abilityPoints;

    public AbilityPoints(Player player) {
        this.player = player;
    }

    public int getAbilityPoints() {
        return abilityPoints;
    }

    public void setAbilityPoints(int abilityPoints) {
        this.abilityPoints = abilityPoints;
    }

    public boolean convertExpToAbilityPoints() {
        if (player.experienceLevel <= 0) {
            return false;
        }
        abilityPoints += player.experienceLevel;
        player.experienceLevel = 0;
        return true;
    }
}
