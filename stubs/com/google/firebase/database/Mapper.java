// Stand-in for the Firebase Realtime Database client (not served by any registry here): see README.
// Turns written values into tree values (maps of String keys, String, Long, Double, Boolean, Date)
// and back. A bean is written through its public getters, the property name being the getter's
// name without "get"/"is" and with a lower-case first letter, and read back through the setters
// of the same names on a new instance made by its no-arg constructor; numbers are widened to the
// setter's type and keys without a setter are skipped.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {
    private Mapper() {
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        Map<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(node, entry.getKey().toString(), toTree(entry.getValue()));
            }
        } else {
            // Only public getters are written here; Firebase's own mapper also takes public fields
            // and honours annotations such as @Exclude and @PropertyName.
            for (Method getter : value.getClass().getMethods()) {
                String name = propertyName(getter);
                if (name != null) {
                    put(node, name, toTree(invoke(getter, value)));
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            // Any stored value, a number included, is turned into text here, where Firebase fails
            // to convert a number read into a String.
            return (T) value.toString();
        }
        if (type == double.class || type == Double.class) {
            return (T) Double.valueOf(((Number) value).doubleValue());
        }
        if (type == long.class || type == Long.class) {
            return (T) Long.valueOf(((Number) value).longValue());
        }
        if (type == int.class || type == Integer.class) {
            return (T) Integer.valueOf(((Number) value).intValue());
        }
        if (type == Date.class) {
            return (T) new Date(((Date) value).getTime());
        }
        if (type == Object.class || type == Map.class || type == boolean.class || type == Boolean.class) {
            return (T) value;
        }
        if (!(value instanceof Map)) {
            // Conversion failures here throw IllegalArgumentException, where Firebase throws
            // DatabaseException.
            throw new IllegalArgumentException("Can't convert " + value + " to " + type.getName());
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Method setter = setter(type, entry.getKey().toString());
                if (setter != null) {
                    setter.invoke(bean, (Object) fromTree(entry.getValue(), setter.getParameterTypes()[0]));
                }
            }
            return (T) bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't map " + type.getName(), e);
        }
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        if (value != null) {
            node.put(key, value);
        }
    }

    private static String propertyName(Method method) {
        String name = method.getName();
        if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                || method.getDeclaringClass() == Object.class) {
            return null;
        }
        String property = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : "";
        return property.isEmpty() ? null : Character.toLowerCase(property.charAt(0)) + property.substring(1);
    }

    private static Method setter(Class<?> type, String property) {
        for (Method method : type.getMethods()) {
            if (method.getParameterCount() == 1 && method.getName().startsWith("set")
                    && method.getName().substring(3).equalsIgnoreCase(property)) {
                return method;
            }
        }
        return null;
    }

    private static Object invoke(Method getter, Object bean) {
        try {
            return getter.invoke(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't read " + getter, e);
        }
    }
}
