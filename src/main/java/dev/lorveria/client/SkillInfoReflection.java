/*
 * Reads data out of an Epic Fight skill info screen through reflection, so no compile-time link to
 * the screen's type is needed. The node-based methods read the screen's "node" field and call its
 * nodeInfo or nodeState accessors, going on to skill or requiredAbilityPoints where needed.
 * currentAbilityPoints instead reads the "abilityPoints" field and calls getAbilityPoints on it.
 * Every reflection failure is caught and turned into a neutral default (null, false or zero), so
 * callers never see an exception.
 */
package dev.lorveria.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import yesman.epicfight.skill.Skill;

public final class SkillInfoReflection {
    private SkillInfoReflection() {
    }

    public static Skill skill(Object skillInfoScreen) {
        try {
            Object node = node(skillInfoScreen);
            if (node == null) return null;
            Object info = node.getClass().getMethod("nodeInfo").invoke(node);
            Object skill = info.getClass().getMethod("skill").invoke(info);
            return skill instanceof Skill value ? value : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static boolean isUnlockable(Object skillInfoScreen) {
        try {
            Object node = node(skillInfoScreen);
            if (node == null) return false;
            Object state = node.getClass().getMethod("nodeState").invoke(node);
            // Compares the state's string form, so the enum type never has to be linked. Only a
            // state whose toString is "UNLOCKABLE" yields true.
            return state != null && "UNLOCKABLE".equals(state.toString());
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static Object actionButton(Object skillInfoScreen) {
        try {
            // getMethod only finds public methods, so a non-public getActionButton gives null.
            Method method = skillInfoScreen.getClass().getMethod("getActionButton");
            return method.invoke(skillInfoScreen);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static int originalAbilityPointCost(Object skillInfoScreen) {
        try {
            Object node = node(skillInfoScreen);
            if (node == null) return 0;
            Object info = node.getClass().getMethod("nodeInfo").invoke(node);
            Object value = info.getClass().getMethod("requiredAbilityPoints").invoke(info);
            // A negative cost is clamped to zero, and a result that is not a Number also gives
            // zero.
            return value instanceof Number number ? Math.max(0, number.intValue()) : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public static int currentAbilityPoints(Object skillInfoScreen) {
        try {
            Field field = findField(skillInfoScreen.getClass(), "abilityPoints");
            field.setAccessible(true);
            Object abilityPoints = field.get(skillInfoScreen);
            if (abilityPoints == null) return 0;
            Method getAbilityPoints = abilityPoints.getClass().getMethod("getAbilityPoints");
            Object value = getAbilityPoints.invoke(abilityPoints);
            // Unlike the cost above, this value is not clamped, so a negative count passes through
            // unchanged.
            return value instanceof Number number ? number.intValue() : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Throws if skillInfoScreen is null or has no "node" field anywhere in its class chain. Every
     * caller catches this.
     */
    private static Object node(Object skillInfoScreen) throws Exception {
        Field field = findField(skillInfoScreen.getClass(), "node");
        field.setAccessible(true);
        return field.get(skillInfoScreen);
    }

    /**
     * Climbs the superclass chain because getDeclaredField only sees the fields a class declares
     * itself. This lets a field inherited from a parent screen class still be found.
     */
    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        Class<?> current = type;
        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
