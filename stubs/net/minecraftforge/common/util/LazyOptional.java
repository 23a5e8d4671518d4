package net.minecraftforge.common.util;

/**
 * Stand-in for Forge's LazyOptional: a capability instance that may be absent.
 */
public class LazyOptional<T> {
    private final T value;

    private LazyOptional(T value) {
        this.value = value;
    }

    public static <T> LazyOptional<T> of(T value) {
        return new LazyOptional<>(value);
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
