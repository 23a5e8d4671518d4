package net.minecraftforge.common.capabilities;

import java.util.function.Supplier;

/**
 * Stand-in for Forge's Capability: a key for data a player carries, with the factory that makes
 * each player's instance.
 */
public class Capability<T> {
    private final Supplier<T> factory;

    public Capability(Supplier<T> factory) {
        this.factory = factory;
    }

    public T create() {
        return factory.get();
    }
}
