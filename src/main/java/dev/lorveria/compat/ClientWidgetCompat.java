/*
 * Changes Minecraft client GUI widgets through reflection: it turns their boolean active flag on
 * or off and attaches tooltips built from chat components. setRequirementTooltip and setTooltip
 * build the tooltip in steps. MinecraftCompat.literalComponent creates each text component,
 * withFormatting colours it and appendComponent joins the lines. createTooltip then wraps the
 * result, and setTooltipObject stores it on the widget. Most lookups try a readable name first,
 * then an alternate name, and climb the class hierarchy. Failures are swallowed, so a member that
 * cannot be found leaves the widget unchanged.
 */
package dev.lorveria.compat;

import dev.lorveria.requirements.RequirementResult;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public final class ClientWidgetCompat {
    private ClientWidgetCompat() {
    }

    /**
     * Returns true when there is no boolean active field or it cannot be read, so callers treat an
     * unreachable flag as enabled.
     */
    public static boolean isActive(Object widget) {
        Field field = activeField(widget);
        if (field == null) {
            return true;
        }
        try {
            field.setAccessible(true);
            return field.getBoolean(widget);
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Does nothing when the field is missing or the write throws.
     */
    public static void setActive(Object widget, boolean active) {
        Field field = activeField(widget);
        if (field == null) {
            return;
        }
        try {
            field.setAccessible(true);
            field.setBoolean(widget, active);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing unless the result is configured. Otherwise it builds a white "Requirements"
     * header and appends one line per requirement, each starting with a newline. For example, two
     * lines of which one is met give the header, then one green line and one dark red line.
     */
    public static void setRequirementTooltip(Object widget, RequirementResult result) {
        if (widget == null || result == null || !result.configured()) {
            return;
        }
        try {
            Object root = MinecraftCompat.literalComponent("Requirements");
            if (root == null) {
                return;
            }
            root = withFormatting(root, "WHITE");
            // A line whose component cannot be created is skipped rather than stopping the whole
            // tooltip.
            for (RequirementResult.RequirementLine line : result.lines()) {
                Object component = MinecraftCompat.literalComponent("\n" + line.text());
                if (component == null) {
                    continue;
                }
                component = withFormatting(component, line.met() ? "GREEN" : "DARK_RED");
                appendComponent(root, component);
            }
            Object tooltip = createTooltip(root);
            if (tooltip == null) {
                return;
            }
            setTooltipObject(widget, tooltip);
        } catch (Throwable ignored) {
        }
    }

    /**
     * A null widget, or null or blank text, leaves the widget untouched.
     */
    public static void setTooltip(Object widget, String text) {
        if (widget == null || text == null || text.isBlank()) {
            return;
        }
        try {
            Object component = MinecraftCompat.literalComponent(text);
            if (component == null) {
                return;
            }
            component = withFormatting(component, "WHITE");
            Object tooltip = createTooltip(component);
            if (tooltip == null) {
                return;
            }
            setTooltipObject(widget, tooltip);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Finds the first one-parameter method in the component's class or a superclass that takes
     * either a ChatFormatting array or a single ChatFormatting, and calls it with the named
     * constant. It returns that call's result when the result is non-null, otherwise the original
     * component, so a setter that changes the component in place still works.
     */
    private static Object withFormatting(Object component, String formatName) {
        try {
            Class<?> format = Class.forName("net.minecraft.ChatFormatting");
            // An unknown format name throws here and falls through to the outer catch, which
            // returns the component unformatted.
            Object value = Enum.valueOf(format.asSubclass(Enum.class), formatName);

            for (Class<?> owner = component.getClass(); owner != null; owner = owner.getSuperclass()) {
                for (Method method : owner.getDeclaredMethods()) {
                    if (method.getParameterCount() != 1) {
                        continue;
                    }
                    Class<?> parameterType = method.getParameterTypes()[0];
                    if (parameterType.isArray() && parameterType.getComponentType() == format) {
                        // A varargs parameter is an array at runtime, so the constant is placed in
                        // a one-element array and passed as the single argument.
                        Object varargs = Array.newInstance(format, 1);
                        Array.set(varargs, 0, value);
                        try {
                            method.setAccessible(true);
                            Object result = method.invoke(component, varargs);
                            return result != null ? result : component;
                        } catch (Throwable ignored) {
                        }
                    }
                    if (parameterType == format) {
                        try {
                            method.setAccessible(true);
                            Object result = method.invoke(component, value);
                            return result != null ? result : component;
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            return component;
        }
        return component;
    }

    /**
     * Tries four approaches in order and stops at the first that succeeds. First a no-argument
     * method that returns the sibling list, then an append-style method that accepts the
     * component, then a list field found by name, and finally any List-typed field. If all four
     * fail, the component is silently dropped.
     */
    private static void appendComponent(Object root, Object component) {
        if (root == null || component == null) {
            return;
        }
        for (String name : new String[]{"getSiblings", "m_7360_"}) {
            for (Class<?> owner = root.getClass(); owner != null; owner = owner.getSuperclass()) {
                for (Method method : owner.getDeclaredMethods()) {
                    if (!method.getName().equals(name) || method.getParameterCount() != 0
                            || !List.class.isAssignableFrom(method.getReturnType())) {
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        Object value = method.invoke(root);
                        if (value instanceof List<?>) {
                            @SuppressWarnings("unchecked")
                            List<Object> siblings = (List<Object>) value;
                            // This only works if the returned list can be changed. A list that
                            // cannot be changed throws, and the search moves on to the next
                            // candidate.
                            siblings.add(component);
                            return;
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        try {
            // Throws when the Component class cannot be loaded, which skips straight to the
            // field-based approaches.
            Class.forName("net.minecraft.network.chat.Component");
            for (String name : new String[]{"append", "m_7220_"}) {
                for (Class<?> owner = root.getClass(); owner != null; owner = owner.getSuperclass()) {
                    for (Method method : owner.getDeclaredMethods()) {
                        if (method.getName().equals(name) && method.getParameterCount() == 1
                                && method.getParameterTypes()[0].isAssignableFrom(component.getClass())) {
                            try {
                                method.setAccessible(true);
                                method.invoke(root, component);
                                return;
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        for (String name : new String[]{"siblings", "f_237195_"}) {
            for (Class<?> owner = root.getClass(); owner != null; owner = owner.getSuperclass()) {
                try {
                    Field field = owner.getDeclaredField(name);
                    if (!List.class.isAssignableFrom(field.getType())) {
                        // A field with this name but a non-list type is skipped, and the search
                        // moves on to the superclass.
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(root);
                    if (value instanceof List<?>) {
                        @SuppressWarnings("unchecked")
                        List<Object> siblings = (List<Object>) value;
                        siblings.add(component);
                        return;
                    }
                } catch (Throwable ignored) {
                }
            }
        }

        // Last resort: appends to the first List-typed field that holds a list, whatever that
        // field is used for.
        for (Class<?> owner = root.getClass(); owner != null; owner = owner.getSuperclass()) {
            for (Field field : owner.getDeclaredFields()) {
                if (!List.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(root);
                    if (value instanceof List<?>) {
                        @SuppressWarnings("unchecked")
                        List<Object> siblings = (List<Object>) value;
                        siblings.add(component);
                        return;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Looks for a public static one-argument factory on the Tooltip class, trying the readable
     * name before the alternate. Returns null if no factory accepts the component or the call
     * throws.
     */
    private static Object createTooltip(Object component) {
        try {
            Class<?> tooltipClass = Class.forName("net.minecraft.client.gui.components.Tooltip");
            for (String name : new String[]{"create", "m_257550_"}) {
                for (Method method : tooltipClass.getMethods()) {
                    if (!Modifier.isStatic(method.getModifiers()) || !method.getName().equals(name)
                            || method.getParameterCount() != 1
                            || !method.getParameterTypes()[0].isInstance(component)) {
                        continue;
                    }
                    method.setAccessible(true);
                    return method.invoke(null, component);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Writes the customTooltip field directly when its type fits the tooltip. Otherwise it calls a
     * matching setter found up the hierarchy. If both fail, the widget keeps its previous tooltip.
     */
    private static void setTooltipObject(Object widget, Object tooltip) {
        Field field = findField(widget.getClass(), "customTooltip");
        if (field != null && field.getType().isInstance(tooltip)) {
            try {
                field.setAccessible(true);
                field.set(widget, tooltip);
                return;
            } catch (Throwable ignored) {
            }
        }
        for (String name : new String[]{"setTooltip", "m_257544_"}) {
            for (Class<?> owner = widget.getClass(); owner != null; owner = owner.getSuperclass()) {
                for (Method method : owner.getDeclaredMethods()) {
                    if (!method.getName().equals(name) || method.getParameterCount() != 1
                            || !method.getParameterTypes()[0].isInstance(tooltip)) {
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        method.invoke(widget, tooltip);
                        return;
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    /**
     * Accepts only a field of primitive boolean type, so a field with this name but another type
     * is ignored. A null widget gives null.
     */
    private static Field activeField(Object widget) {
        if (widget == null) {
            return null;
        }
        for (String name : new String[]{"active", "f_93623_"}) {
            Field field = findField(widget.getClass(), name);
            if (field != null && field.getType() == boolean.class) {
                return field;
            }
        }
        return null;
    }

    /**
     * Unlike the version in SkillInfoReflection, this returns null when the field is absent
     * instead of throwing.
     */
    private static Field findField(Class<?> type, String name) {
        Class<?> current = type;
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
