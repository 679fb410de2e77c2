/*
 * Finds a declared method, private ones included, by name and parameter types along a class's
 * superclass chain, and makes it accessible. Matching allows a wider declared parameter type and
 * treats a null argument type as a wildcard. It also checks whether one class is reached from
 * another within a bounded number of superclass steps.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectionUtils {

    public static final int maxSearchDepth = 5;

    /**
     * The most-derived class is searched first, so an override found there hides the superclass
     * version. After the top class it throws NoSuchMethodException with no message.
     */
    private static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> searchClass = clazz;
        while (true) {
            Method[] methods = searchClass.getDeclaredMethods();
            Method found = findMethodIn(methods, name, parameterTypes);
            if (found != null) {
                // setAccessible lets callers invoke private or protected methods found here.
                found.setAccessible(true);
                return found;
            }
            if (searchClass.getSuperclass() == null) {
                throw new NoSuchMethodException();
            }
            searchClass = searchClass.getSuperclass();
        }
    }

    private static Method findMethodIn(Method[] methods, String name, Class<?>[] parameterTypes) {
        // A null name throws NullPointerException before any method is examined.
        Objects.requireNonNull(name, StringDecoder.decode("").intern());
        for (Method m : methods) {
            if (m.getName().equals(name) && parameterTypesMatch(m.getParameterTypes(), parameterTypes)) {
                return m;
            }
        }
        return null;
    }

    private static boolean parameterTypesMatch(Class<?>[] methodParams, Class<?>[] actualParams) {
        // A null array and an empty array both count as no parameters.
        if (methodParams == null) {
            return actualParams == null || actualParams.length == 0;
        }
        if (actualParams == null) {
            return methodParams.length == 0;
        }
        if (methodParams.length != actualParams.length) {
            return false;
        }
        for (int i = 0; i < methodParams.length; i++) {
            // A declared Object parameter accepts String.class. A null entry in actualParams
            // matches any declared type.
            if (actualParams[i] != null && !methodParams[i].isAssignableFrom(actualParams[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * depth counts the classes compared, the subclass included. Starting from String with Object
     * as the target, depth 2 returns true, while depth 1 stops after comparing String and returns
     * false.
     */
    private static boolean isSubclassWithin(Class<?> subclass, Class<?> superclass, int depth) {
        Class<?> current = subclass;
        while (current != null && superclass != null && depth > 0) {
            if (current == superclass) {
                return true;
            }
            if (current.getSuperclass() == null) {
                return false;
            }
            current = current.getSuperclass();
            depth--;
        }
        return false;
    }
}
