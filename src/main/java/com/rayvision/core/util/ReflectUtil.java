package com.rayvision.core.util;

import java.lang.reflect.Constructor;

public class ReflectUtil {

    /**
     * Builds className through its public constructor with parameterTypes. Any failure (class not
     * found, no such constructor, constructor threw) is thrown to the caller.
     */
    public static Object getInstance(String className, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Class<?> clazz = Class.forName(className);
        Constructor<?> constructor = clazz.getConstructor(parameterTypes);
        return constructor.newInstance(args);
    }
}
