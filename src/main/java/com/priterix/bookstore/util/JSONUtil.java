/*
 * Fills a new instance of a class from a JSONObject by reflection, matching each non-static field
 * (inherited ones included) to the key of the same name. convert turns each raw JSON value into
 * the field's type. It recurses into fromJsonToJava for nested objects and for list items. The
 * private SKIP sentinel marks values that cannot be converted, so those fields keep what the
 * no-argument constructor set. Failures other than number parsing, such as malformed nested JSON
 * text, propagate as exceptions.
 */
package com.priterix.bookstore.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 转实体：按字段名取同名的 key，按字段类型转换；没有的 key 或 null 保留默认值
 */
public class JSONUtil {

    /** 无法转换时的标记，字段保持原值 */
    private static final Object SKIP = new Object();

    public static <T> T fromJsonToJava(JSONObject json, Class<T> cls) throws Exception {
        // The class needs a no-argument constructor, which may be private; without one
        // getDeclaredConstructor throws NoSuchMethodException.
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        T bean = constructor.newInstance();
        // Walks the superclass chain and stops before Object, so parent fields are filled too. A
        // parent field hidden by a same-named subclass field receives the same value.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Missing keys and JSON null are skipped, so those fields keep their defaults
                // instead of becoming null or zero.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || !json.has(field.getName()) || json.isNull(field.getName())) {
                    continue;
                }
                Object value = convert(json.get(field.getName()), field.getType(), field.getGenericType());
                if (value != SKIP) {
                    field.setAccessible(true);
                    field.set(bean, value);
                }
            }
        }
        return bean;
    }

    /**
     * Returns a value assignable to type, or SKIP when the raw value does not fit; the caller then
     * leaves the field untouched.
     */
    private static Object convert(Object raw, Class<?> type, Type genericType) throws Exception {
        if (raw == null || raw == JSONObject.NULL) {
            return SKIP;
        }
        String text = raw.toString().trim();
        try {
            if (type == String.class || type == Object.class) {
                // Non-string values such as numbers or nested objects are stored as their JSON
                // text.
                return raw instanceof String ? raw : raw.toString();
            } else if (type == int.class || type == Integer.class) {
                // Strings are parsed as doubles and truncated, so "3.9" becomes 3. Numbers narrow
                // the same way through intValue.
                return raw instanceof Number ? ((Number) raw).intValue() : (int) Double.parseDouble(text);
            } else if (type == long.class || type == Long.class) {
                return raw instanceof Number ? ((Number) raw).longValue() : (long) Double.parseDouble(text);
            } else if (type == double.class || type == Double.class) {
                return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(text);
            } else if (type == float.class || type == Float.class) {
                return raw instanceof Number ? ((Number) raw).floatValue() : Float.parseFloat(text);
            } else if (type == boolean.class || type == Boolean.class) {
                if (raw instanceof Boolean) {
                    return raw;
                }
                // A number is true when non-zero. A string is true only for "true" in any case or
                // for "1", so "yes" gives false.
                return raw instanceof Number ? ((Number) raw).intValue() != 0 : ("true".equalsIgnoreCase(text) || "1".equals(text));
            }
        } catch (NumberFormatException e) {
            return SKIP;
        }
        if (List.class.isAssignableFrom(type)) {
            JSONArray array;
            if (raw instanceof JSONArray) {
                array = (JSONArray) raw;
            } else if (text.startsWith("[")) {
                array = new JSONArray(text);
            } else {
                // 单个值当作只有一项的列表
                array = new JSONArray();
                // An empty string gives an empty list rather than a list with one blank item.
                if (text.length() > 0) {
                    array.put(raw);
                }
            }
            Type itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            }
            // When the item type is itself generic, as in List<List<String>>, it falls back to
            // Object. Such items are then kept as their JSON text.
            Class<?> itemClass = itemType instanceof Class ? (Class<?>) itemType : Object.class;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // JSON nulls and unconvertible items become null entries, so the list keeps the
                // array's length and positions.
                Object item = array.isNull(i) ? null : convert(array.get(i), itemClass, itemType);
                list.add(item == SKIP ? null : item);
            }
            return list;
        }
        if (raw instanceof JSONObject) {
            return fromJsonToJava((JSONObject) raw, type);
        }
        if (text.startsWith("{")) {
            return fromJsonToJava(new JSONObject(text), type);
        }
        // Any other case, such as a plain string for a bean-typed field or an unsupported field
        // type, leaves the field unchanged.
        return SKIP;
    }
}
