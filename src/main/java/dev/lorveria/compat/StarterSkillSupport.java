/*
 * Marks configured starter skills as unlockable in an Epic Fight skill tree, using reflection.
 * makeAvailable reads the tree's "nodes" map and resolves each id in the config's starter_skills
 * list through SkillIdResolver. It then looks each resolved skill up in every inner map of nodes.
 * makeNodeUnlockable switches each matching node to UNLOCKABLE unless it is already UNLOCKED or
 * UNLOCKABLE. A failure while handling one node skips only that node, but a failure in the outer
 * walk stops the remaining work.
 */
package dev.lorveria.compat;

import dev.lorveria.config.ProgressionConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import yesman.epicfight.skill.Skill;

public final class StarterSkillSupport {
    private StarterSkillSupport() {
    }

    /**
     * Expects nodes to map to inner maps keyed by Skill. A skill found in several inner maps is
     * updated in each one, and ids that do not resolve are skipped.
     */
    public static void makeAvailable(Object skillTree) {
        if (skillTree == null || ProgressionConfig.get().starter_skills.isEmpty()) {
            return;
        }

        try {
            Field nodesField = findField(skillTree.getClass(), "nodes");
            if (nodesField == null) {
                return;
            }

            nodesField.setAccessible(true);
            Object nodesObject = nodesField.get(skillTree);
            if (!(nodesObject instanceof Map<?, ?>)) {
                return;
            }
            // The cast is unchecked, but entries are only read through values and get, so keys of
            // the wrong type simply miss.
            Map<Object, Object> nodes = (Map<Object, Object>) nodesObject;

            for (String skillId : ProgressionConfig.get().starter_skills) {
                Skill skill = SkillIdResolver.resolveById(skillId);
                if (skill == null) {
                    continue;
                }

                for (Object nodeMapObject : nodes.values()) {
                    if (!(nodeMapObject instanceof Map<?, ?>)) {
                        continue;
                    }
                    Map<Object, Object> nodeMap = (Map<Object, Object>) nodeMapObject;
                    Object node = nodeMap.get(skill);
                    if (node == null) {
                        continue;
                    }

                    makeNodeUnlockable(node);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static void makeNodeUnlockable(Object node) {
        try {
            Object currentState = invokeNoArg(node, "nodeState");
            if (currentState != null) {
                String current = currentState.toString();
                // Leaves unlocked and already unlockable nodes alone, so an unlocked node is never
                // set back to UNLOCKABLE.
                if ("UNLOCKED".equals(current) || "UNLOCKABLE".equals(current)) {
                    return;
                }
            }

            Method setNodeState = null;
            // The loop condition stops the climb once a match is found, because the inner break
            // only leaves the method list.
            for (Class<?> current = node.getClass(); current != null && setNodeState == null; current = current.getSuperclass()) {
                for (Method method : current.getDeclaredMethods()) {
                    if (!method.getName().equals("setNodeState") || method.getParameterCount() != 3) {
                        continue;
                    }
                    Class<?>[] types = method.getParameterTypes();
                    // Matches the signature (enum, boolean, boolean) and takes the enum type from
                    // the method itself, so the state enum does not have to be known ahead of
                    // time.
                    if (types[1] != boolean.class || types[2] != boolean.class || !types[0].isEnum()) {
                        continue;
                    }
                    setNodeState = method;
                    break;
                }
            }
            if (setNodeState == null) {
                return;
            }

            Object unlockable = enumConstant(setNodeState.getParameterTypes()[0], "UNLOCKABLE");
            if (unlockable == null) {
                return;
            }

            setNodeState.setAccessible(true);
            // Both boolean arguments are passed as false.
            setNodeState.invoke(node, unlockable, false, false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null when no method matches or every call throws. A null state lets
     * makeNodeUnlockable go on to set the state.
     */
    private static Object invokeNoArg(Object target, String name) {
        for (Class<?> current = target.getClass(); current != null; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != 0) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    return method.invoke(target);
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Matches on toString rather than name(), so the constant is found only if its string form
     * equals constantName.
     */
    private static Object enumConstant(Class<?> enumType, String constantName) {
        Object[] constants = enumType.getEnumConstants();
        if (constants == null) {
            return null;
        }
        for (Object constant : constants) {
            if (constantName.equals(constant.toString())) {
                return constant;
            }
        }
        return null;
    }

    private static Field findField(Class<?> owner, String name) {
        Class<?> current = owner;
        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }
}
