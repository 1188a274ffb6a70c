package com.ralradex.common.util;

import java.lang.reflect.Method;

public final class ReflactUtil {

    /**
     * The first public method of that name, or null when there is none.
     */
    public static Method getMethod(Class clazz, String name) {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name))
                return method;
        }
        return null;
    }
}
