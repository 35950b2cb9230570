/*
 * Reflection helpers that force field access: one writes a field only when the value changes, the
 * other reads a field cast to the caller's type.
 */
package com.taobao.monitor.impl.util;

import java.lang.reflect.Field;

@SuppressWarnings("unchecked")
public class ReflectUtils {
    public static boolean setFieldIfChanged(Object object, Field field, Object oldValue, Object newValue) throws IllegalAccessException
    {
        // Compares by reference, so an equal but distinct object is still written. The result
        // tells whether a write happened.
        if (oldValue == newValue)
        {
            return false;
        }

        field.setAccessible(true);
        field.set(object,newValue);
        return true;
    }

    public static <T> T getFieldValue(Object object,Field field) throws IllegalAccessException
    {
        field.setAccessible(true);
        // The unchecked cast is not checked here; a type mismatch shows up as a ClassCastException
        // where the caller assigns the result.
        return (T) field.get(object);
    }
}
