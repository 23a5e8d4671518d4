/*
 * An unknown key gets a new empty registry here, where Forge returns null.
 */
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Forge's RegistryManager: the active registries, by registry key.
 */
public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();

    private final Map<String, ForgeRegistry<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <V> ForgeRegistry<V> getRegistry(String key) {
        return (ForgeRegistry<V>) registries.computeIfAbsent(key, ignored -> new ForgeRegistry<>());
    }
}
