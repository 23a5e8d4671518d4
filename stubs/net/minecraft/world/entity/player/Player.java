package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Stand-in for Minecraft's Player: experience levels, chat messages, and the capabilities that
 * Forge attaches to every player (here created on first use).
 */
public class Player {
    public int experienceLevel;
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return LazyOptional.of((T) capabilities.computeIfAbsent(capability, Capability::create));
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }
}
