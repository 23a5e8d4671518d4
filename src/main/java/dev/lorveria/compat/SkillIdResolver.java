/*
 * Maps Epic Fight skills to string identifiers and back, using reflection over the Forge registry.
 * resolve tries the registry key, then a getRegistryName method, then toString. resolveById scans
 * the registered skills and compares each one's resolved id to the given id, ignoring case. Both
 * go through skillRegistry, which looks up the active registry manager and Epic Fight's skill
 * registry key. Each failure gives null or moves on to the next approach.
 */
package dev.lorveria.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import yesman.epicfight.skill.Skill;

public final class SkillIdResolver {
    private SkillIdResolver() {
    }

    /**
     * A null skill gives the empty string. Because toString is the last fallback, a non-null skill
     * always yields a string.
     */
    public static String resolve(Skill skill) {
        if (skill == null) {
            return "";
        }
        String registered = resolveFromForgeRegistry(skill);
        if (registered != null && !registered.isBlank()) {
            return registered;
        }
        String legacy = resolveLegacyRegistryName(skill);
        if (legacy != null && !legacy.isBlank()) {
            return legacy;
        }
        return skill.toString();
    }

    /**
     * Resolves every registered skill again on each call, so the cost grows with the size of the
     * registry. The comparison ignores case, so an id typed with capitals still matches a
     * lowercase key.
     */
    public static Skill resolveById(String id) {
        if (id == null || id.isBlank()) {
            return null;
        }
        try {
            Object registry = skillRegistry();
            if (registry == null) {
                return null;
            }
            // Each public no-argument getValues method is tried in turn. If one yields no match,
            // the loop continues with the next candidate.
            for (Method method : registry.getClass().getMethods()) {
                if (!method.getName().equals("getValues") || method.getParameterCount() != 0) {
                    continue;
                }
                method.setAccessible(true);
                Object values = method.invoke(registry);
                if (values instanceof Iterable<?> iterable) {
                    for (Object value : iterable) {
                        if (value instanceof Skill skill && id.equalsIgnoreCase(resolve(skill))) {
                            return skill;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns the string form of the first non-null key from any public one-argument getKey
     * method. A call that throws is skipped.
     */
    private static String resolveFromForgeRegistry(Skill skill) {
        try {
            Object registry = skillRegistry();
            if (registry == null) {
                return null;
            }

            for (Method method : registry.getClass().getMethods()) {
                if (!method.getName().equals("getKey") || method.getParameterCount() != 1) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    Object key = method.invoke(registry, skill);
                    if (key != null) {
                        return key.toString();
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Both static fields must be public, because getField is used, and non-null. The first
     * getRegistry call that returns non-null wins.
     */
    private static Object skillRegistry() {
        try {
            Class<?> registryManagerClass = Class.forName("net.minecraftforge.registries.RegistryManager");
            Field active = registryManagerClass.getField("ACTIVE");
            Object manager = active.get(null);
            if (manager == null) {
                return null;
            }

            Class<?> skillManagerClass = Class.forName("yesman.epicfight.api.data.reloader.SkillManager");
            Field registryKeyField = skillManagerClass.getField("SKILL_REGISTRY_KEY");
            Object registryKey = registryKeyField.get(null);
            if (registryKey == null) {
                return null;
            }

            for (Method method : manager.getClass().getMethods()) {
                if (!method.getName().equals("getRegistry") || method.getParameterCount() != 1) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    Object registry = method.invoke(manager, registryKey);
                    if (registry != null) {
                        return registry;
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Searches from the skill's own class upward for an instance getRegistryName method with no
     * parameters. A null result lets the search continue, but an exception ends it with null.
     */
    private static String resolveLegacyRegistryName(Skill skill) {
        try {
            Class<?> current = skill.getClass();
            while (current != null) {
                for (Method method : current.getDeclaredMethods()) {
                    if (!method.getName().equals("getRegistryName") || method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())) {
                        continue;
                    }
                    method.setAccessible(true);
                    Object value = method.invoke(skill);
                    if (value != null) {
                        return value.toString();
                    }
                }
                current = current.getSuperclass();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
