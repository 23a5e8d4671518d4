/*
 * Reflection helpers that reach the Minecraft client and chat components without linking against
 * client-only classes. clientPlayer finds the client singleton and reads its player from it.
 * isCreative and displayMessage call player methods found by name. literalComponent builds the
 * text components used here and by ClientWidgetCompat. Named lookups try a readable name and then
 * an alternate one, and each failure gives null, false or no action.
 */
package dev.lorveria.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.world.entity.player.Player;

public final class MinecraftCompat {
    private MinecraftCompat() {
    }

    /**
     * Decides from the runtime class name alone. A name starting with net.minecraft.client. counts
     * as client-side, and so does any name containing .client.player. in any package.
     */
    public static boolean isClientPlayer(Player player) {
        if (player == null) {
            return false;
        }
        String className = player.getClass().getName();
        return className.startsWith("net.minecraft.client.") || className.contains(".client.player.");
    }

    /**
     * If the client class cannot be loaded, Class.forName throws, the exception is caught and the
     * result is null.
     */
    public static Player clientPlayer() {
        try {
            Class<?> minecraftClass = Class.forName("net.minecraft.client.Minecraft");
            Method getInstance = findNamedMethod(minecraftClass, new String[]{"getInstance", "m_91087_"}, true, 0);
            if (getInstance == null) {
                // Fallback: takes the first static no-argument method that returns the client
                // type.
                for (Method method : minecraftClass.getDeclaredMethods()) {
                    if (Modifier.isStatic(method.getModifiers())
                            && method.getParameterCount() == 0
                            && method.getReturnType() == minecraftClass) {
                        getInstance = method;
                        break;
                    }
                }
            }
            if (getInstance == null) {
                return null;
            }
            getInstance.setAccessible(true);
            Object minecraft = getInstance.invoke(null);
            if (minecraft == null) {
                return null;
            }

            Field player = findNamedField(minecraftClass, new String[]{"player", "f_91074_"});
            if (player != null) {
                player.setAccessible(true);
                Object value = player.get(minecraft);
                if (value instanceof Player playerValue) {
                    return playerValue;
                }
            }

            // Fallback: returns the value of the first field, declared on the client class or
            // inherited, that holds a Player.
            for (Class<?> current = minecraftClass; current != null; current = current.getSuperclass()) {
                for (Field field : current.getDeclaredFields()) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(minecraft);
                        if (value instanceof Player playerValue) {
                            return playerValue;
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static boolean isCreative(Player player) {
        if (player == null) {
            return false;
        }
        try {
            Method isCreative = findNamedMethod(player.getClass(), new String[]{"isCreative", "m_7500_"}, false, 0);
            if (isCreative == null) {
                return false;
            }
            isCreative.setAccessible(true);
            Object value = isCreative.invoke(player);
            // Anything other than Boolean true counts as not creative, including a method that is
            // missing or throws.
            return value instanceof Boolean creative && creative;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void displayMessage(Player player, String message) {
        if (player == null || message == null || message.isBlank()) {
            return;
        }
        try {
            Object component = literalComponent(message);
            if (component == null) {
                return;
            }
            // getMethods lists only public methods. A candidate must take something compatible
            // with the component first and a boolean second.
            for (String name : new String[]{"displayClientMessage", "m_5661_"}) {
                for (Method method : player.getClass().getMethods()) {
                    if (!method.getName().equals(name) || method.getParameterCount() != 2) {
                        continue;
                    }
                    Class<?>[] parameters = method.getParameterTypes();
                    if (!parameters[0].isInstance(component) || (parameters[1] != boolean.class && parameters[1] != Boolean.class)) {
                        continue;
                    }
                    method.setAccessible(true);
                    // The boolean argument is always false here, and the search stops after the
                    // first matching method is called.
                    method.invoke(player, component, false);
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null when the Component class or a static String factory cannot be found. Callers
     * take a null result as a reason to skip their work.
     */
    public static Object literalComponent(String value) {
        try {
            Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
            for (String name : new String[]{"literal", "m_237113_"}) {
                for (Method method : componentClass.getMethods()) {
                    if (!Modifier.isStatic(method.getModifiers()) || !method.getName().equals(name)
                            || method.getParameterCount() != 1 || method.getParameterTypes()[0] != String.class) {
                        continue;
                    }
                    method.setAccessible(true);
                    return method.invoke(null, value);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Loops over names on the outside and the hierarchy on the inside, so the first name wins even
     * when the second name is declared lower in the hierarchy.
     */
    private static Method findNamedMethod(Class<?> owner, String[] names, boolean isStatic, int parameterCount) {
        for (String name : names) {
            for (Class<?> current = owner; current != null; current = current.getSuperclass()) {
                for (Method method : current.getDeclaredMethods()) {
                    if (method.getName().equals(name)
                            && method.getParameterCount() == parameterCount
                            && isStatic == Modifier.isStatic(method.getModifiers())) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same name-then-hierarchy order as findNamedMethod and returns the first declared
     * field found.
     */
    private static Field findNamedField(Class<?> owner, String[] names) {
        for (String name : names) {
            Class<?> current = owner;
            while (current != null) {
                try {
                    return current.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                    current = current.getSuperclass();
                }
            }
        }
        return null;
    }
}
