/*
 * Reads a player's level and attribute values. For non-client players the level comes from RasApi
 * when it is available. Otherwise the level, like every attribute, is read from the player's
 * capability object, found by reflection and read through private fields. Every path fails soft to
 * 0 rather than throwing.
 */
package dev.lorveria.ras;

import dev.lorveria.compat.MinecraftCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

import tn.nightbeam.ras.api.RasApi;

public final class RasData {
    private RasData() {}

    public static int level(Player player) {
        if (player == null) return 0;
        if (!MinecraftCompat.isClientPlayer(player) && RasApi.isAvailable()) {
            // Negative levels clamp to 0; any error from the API falls through to the reflective
            // read.
            try { return Math.max(0, RasApi.getLevel(player)); } catch (Throwable ignored) {}
        }
        Number value = numberField(variables(player), "Level", "level", "rpgLevel");
        // Fractional levels are floored, so 4.9 gives 4; a missing or non-numeric field gives 0.
        return value == null ? 0 : Math.max(0, (int) Math.floor(value.doubleValue()));
    }

    public static double attribute(Player player, String attributeKey) {
        if (player == null || attributeKey == null) return 0.0;

        Object variables = variables(player);
        if (variables == null) return 0.0;

        Object rawAttributes = fieldValue(variables, "attributes", "attributeValues");
        if (!(rawAttributes instanceof Map<?, ?> attributes)) return 0.0;

        // An exact key match wins. Otherwise the first case-insensitive key with a numeric value
        // is used, so "Attribute_2" finds "attribute_2". Missing or non-numeric values yield 0.0.
        Object direct = attributes.get(attributeKey);
        if (direct instanceof Number number) return number.doubleValue();

        for (Map.Entry<?, ?> entry : attributes.entrySet()) {
            if (entry.getKey() == null || !entry.getKey().toString().equalsIgnoreCase(attributeKey)) continue;
            if (entry.getValue() instanceof Number number) return number.doubleValue();
        }

        return 0.0;
    }

    private static Object variables(Player player) {
        try {
            Class<?> variablesClass = Class.forName("tn.nightbeam.ras.network.RpgAttributeSystemModVariables");
            Object capabilityKey = variablesClass.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
            if (capabilityKey == null) return null;

            Method getCapability = null;
            // Picks the first public two-argument getCapability whose first parameter accepts the
            // key, and calls it with a null second argument.
            for (Method method : player.getClass().getMethods()) {
                if (!method.getName().equals("getCapability")) continue;
                Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length == 2 && parameters[0].isInstance(capabilityKey)) {
                    getCapability = method;
                    break;
                }
            }
            if (getCapability == null) return null;

            Object lazyOptional = getCapability.invoke(player, capabilityKey, null);
            if (lazyOptional == null) return null;

            Method orElse = null;
            for (Method method : lazyOptional.getClass().getMethods()) {
                if (method.getName().equals("orElse") && method.getParameterCount() == 1) {
                    orElse = method;
                    break;
                }
            }
            if (orElse == null) return null;

            // orElse(null) unwraps the optional-like result, giving null when the capability is
            // absent.
            return orElse.invoke(lazyOptional, new Object[]{null});
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Number numberField(Object target, String... names) {
        Object value = fieldValue(target, names);
        return value instanceof Number number ? number : null;
    }

    private static Object fieldValue(Object target, String... names) {
        if (target == null) return null;
        // Names are tried in order, and for each one the class chain is walked upward because
        // getDeclaredField only sees fields declared on that exact class. A found field returns
        // its value even if null, so later names are not tried; an access failure abandons that
        // name and moves on.
        for (String name : names) {
            Class<?> type = target.getClass();
            while (type != null) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (NoSuchFieldException ignored) {
                    type = type.getSuperclass();
                } catch (Throwable ignored) {
                    break;
                }
            }
        }
        return null;
    }
}
