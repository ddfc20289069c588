// Part of the stand-in for Firebase Realtime Database, because Firebase is not served by any registry here.
// Turns objects into the plain values the stand-in tree stores (String, Boolean, Long, Double and maps of them)
// and back into the app's classes: public fields and getters, members marked @Exclude left out.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class Values {

    private Values() {
    }

    static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Character) return value.toString();
        Map<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            try {
                for (Field field : value.getClass().getFields()) {
                    if (isProperty(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class))
                        put(node, field.getName(), field.get(value));
                }
                for (Method method : value.getClass().getMethods()) {
                    String name = getterProperty(method);
                    if (name != null) put(node, name, method.invoke(value));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object plain = toPlain(value);
        if (plain != null) node.put(key, plain);
    }

    private static boolean isProperty(int modifiers) {
        return Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers);
    }

    /** The property a public getX()/isX() getter reads, or null when the method is no such getter. */
    private static String getterProperty(Method method) {
        if (!isProperty(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.isBridge() || method.getDeclaringClass() == Object.class
                || method.isAnnotationPresent(Exclude.class))
            return null;
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.startsWith("get") && name.length() > 3 && type != void.class)
            return decapitalize(name.substring(3));
        if (name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class))
            return decapitalize(name.substring(2));
        return null;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> node = new TreeMap<>();
        for (Map.Entry<String, Object> entry : DatabaseReference.castMap(value).entrySet()) {
            node.put(entry.getKey(), copy(entry.getValue()));
        }
        return node;
    }

    static Object fromPlain(Object value, Type type) {
        if (value == null) return null;
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw == Object.class) return copy(value);
        if (raw == String.class) return value.toString();
        if (raw == Boolean.class || raw == boolean.class) return (Boolean) value;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (raw == Long.class || raw == long.class) return number.longValue();
            if (raw == Integer.class || raw == int.class) return number.intValue();
            if (raw == Double.class || raw == double.class) return number.doubleValue();
            if (raw == Float.class || raw == float.class) return number.floatValue();
        }
        if (!(value instanceof Map))
            throw new IllegalArgumentException("Cannot convert " + value + " to " + type);
        Map<String, Object> node = DatabaseReference.castMap(value);
        try {
            if (Map.class.isAssignableFrom(raw)) {
                Type valueType = type instanceof ParameterizedType
                        ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
                @SuppressWarnings("unchecked")
                Map<String, Object> map = raw.isInterface()
                        ? new HashMap<String, Object>() : (Map<String, Object>) newInstance(raw);
                for (Map.Entry<String, Object> entry : node.entrySet()) {
                    map.put(entry.getKey(), fromPlain(entry.getValue(), valueType));
                }
                return map;
            }
            Object bean = newInstance(raw);
            for (Map.Entry<String, Object> entry : node.entrySet()) {
                setProperty(bean, entry.getKey(), entry.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot convert to " + type, e);
        }
    }

    /** Sets a property by its public setter setX, else by the public field of that name; unknown ones are skipped. */
    private static void setProperty(Object bean, String name, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers()) && !method.isAnnotationPresent(Exclude.class)) {
                Object converted = fromPlain(value, method.getGenericParameterTypes()[0]);
                if (converted != null || !method.getParameterTypes()[0].isPrimitive())
                    method.invoke(bean, converted);
                return;
            }
        }
        Field field;
        try {
            field = bean.getClass().getField(name);
        } catch (NoSuchFieldException e) {
            return;
        }
        if (!isProperty(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
                || field.isAnnotationPresent(Exclude.class))
            return;
        Object converted = fromPlain(value, field.getGenericType());
        if (converted != null || !field.getType().isPrimitive())
            field.set(bean, converted);
    }

    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
