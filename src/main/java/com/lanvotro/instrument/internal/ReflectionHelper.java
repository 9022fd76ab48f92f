/*
 * Reaches Compose internals through reflection. It caches a toArgb method found on ColorKt and a
 * getConsumedScroll method, reads fields by exact type or along a chain of names, and calls
 * methods picked by name and argument types. findToArgb must run before invokeToArgb can return
 * anything but null. Most entry points swallow failures and return null, while getFieldChain and
 * getFieldChainByName throw their lookup and access exceptions.
 */
package com.lanvotro.instrument.internal;

import androidx.compose.ui.graphics.ColorKt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectionHelper {

    /**
     * Stays null until findToArgb runs, and remains null if no declared method name there contains
     * toArgb.
     */
    private static Method toArgbMethod;
    private static Method consumedScrollMethod;
    // Set once the lookup or call of getConsumedScroll failed, so it is not retried
    private static boolean consumedScrollFailed;

    private static Class<?> boxedType(Class<?> type) {
        if (type.isPrimitive()) {
            if (type == Integer.TYPE) return Integer.class;
            if (type == Boolean.TYPE) return Boolean.class;
            if (type == Float.TYPE) return Float.class;
            if (type == Long.TYPE) return Long.class;
            if (type == Double.TYPE) return Double.class;
            if (type == Short.TYPE) return Short.class;
            if (type == Byte.TYPE) return Byte.class;
            if (type == Character.TYPE) return Character.class;
        }
        return type;
    }

    /**
     * Passes the long as the only argument; a missing method or a failed call gives null instead
     * of an exception.
     */
    static Object invokeToArgb(long colorValue) {
        try {
            return toArgbMethod != null ? toArgbMethod.invoke(null, colorValue) : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    static Object invokeConsumedScroll(Object scrollNestedScrollConnection) {
        try {
            // The method is looked up on the class of the first object passed and cached for every
            // later call. With no arguments findMethod throws when it is absent, which sets the
            // flag. The flag only blocks a new lookup, so a method already cached is still
            // invoked.
            if (consumedScrollMethod == null && !consumedScrollFailed) {
                consumedScrollMethod = findMethod("getConsumedScroll", scrollNestedScrollConnection.getClass());
            }


            return consumedScrollMethod != null ? consumedScrollMethod.invoke(scrollNestedScrollConnection) : null;
        } catch (Throwable ignored) {
            consumedScrollFailed = true;
            return null;
        }
    }

    static Object getFieldOfType(Object modifierNode, Class<?> typeToFind) {
        try {
            if (modifierNode != null) {
                for (Field field : modifierNode.getClass().getDeclaredFields()) {
                    // Only an exact type match counts, so fields typed as a subclass or interface
                    // are skipped, and getDeclaredFields does not include inherited fields.
                    if (field.getType() == typeToFind) {
                        field.setAccessible(true);
                        return field.get(modifierNode);

                    }
                }
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    public static Object getFieldChain(Object root, Class<?> rootClass, String... fields) throws NoSuchFieldException, IllegalAccessException {
        Object currentObj = root;
        for (int i = 0; i < fields.length; i++) {
            // The first name is resolved on rootClass, which may be a superclass that declares it.
            // Each later name is resolved on the runtime class of the previous value, so a null
            // link throws NullPointerException.
            Field field = i == 0 ? rootClass.getDeclaredField(fields[i]) : currentObj.getClass().getDeclaredField(fields[i]);
            field.setAccessible(true);
            currentObj = field.get(currentObj);
        }
        return currentObj;
    }

    public static Object getFieldChainByName(Object root, String... fields) throws NoSuchFieldException, IllegalAccessException {
        Object currentObj = root;
        for (String fieldName : fields) {
            // Resolves each name on the runtime class only, so a field declared in a superclass is
            // not found and NoSuchFieldException is thrown.
            Field field = currentObj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            currentObj = field.get(currentObj);
        }
        return currentObj;
    }

    public static <T> T invokeMethod(String methodName, Class clazz, Object instance, Object... args) {
        try {
            // findMethod can return null when no overload fits. The NullPointerException that
            // follows, and any exception from the call itself, are caught below, so both cases
            // yield null.
            Method method = findMethod(methodName, clazz, args);
            method.setAccessible(true);
            return (T) method.invoke(instance, args);
        } catch (Exception e) {
            return null;
        }
    }

    private static Method findMethod(String methodName, Class clazz, Object... args) throws NoSuchMethodException {
        // With no arguments the exact zero-parameter method is required, and a miss throws
        // NoSuchMethodException instead of returning null.
        if (args.length == 0) {
            return clazz.getDeclaredMethod(methodName);
        }
        for (Method m : clazz.getDeclaredMethods()) {
            if (!m.getName().equals(methodName)) continue;
            Class[] paramTypes = m.getParameterTypes();
            if (paramTypes.length != args.length) continue;
            boolean match = true;
            for (int i = 0; i < paramTypes.length; i++) {
                // Primitive parameters are boxed for the check, so an Integer argument matches an
                // int parameter. A null argument matches nothing, because isInstance(null) is
                // false.
                if (!boxedType(paramTypes[i]).isInstance(args[i])) {
                    match = false;
                    break;
                }
            }
            // When several overloads fit, the first one in getDeclaredMethods order wins, and that
            // order is not specified.
            if (match) return m;
        }
        return null;
    }


    public static void findToArgb() {
        try {
            for (Method m : ColorKt.class.getDeclaredMethods()) {
                // Matches by substring, so a name with extra characters around toArgb also
                // qualifies, and only the first such method is kept.
                if (m.getName().contains("toArgb")) {
                    toArgbMethod = m;
                    break;
                }
            }
        } catch (Throwable ignored) {}

    }

    public static Object tryGetFieldChain(Object root, Class<?> rootClass, String... fields) {
        try {
            // Lookup and access exceptions, and a NullPointerException from a null link, all
            // become null here.
            return getFieldChain(root, rootClass, fields);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static Object tryGetFieldChainByName(Object root, String... fields) {
        try {
            return getFieldChainByName(root, fields);
        } catch (Exception ignored) {
            return null;
        }
    }
}
