/*
 * Reflection helpers that find the element type of a List or Map field from its generic signature
 * and gather the fields declared across a class hierarchy. getElementClass picks which type
 * argument to read, and getTypeArgument resolves it to a Class. getAllFields drops any field whose
 * name contains a marker string.
 */
package com.huawei.updatesdk.strings;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ReflectUtils {
    private static final String logTag = "";


    /**
     * A Map uses argument 1 (the value type) and a List uses argument 0. Map is tested first, so a
     * type that is both uses index 1. Other field types give null.
     */
    public static Class getElementClass(Field field) {
        if (Map.class.isAssignableFrom(field.getType())) {
            return getTypeArgument(field, 1);
        } else if (List.class.isAssignableFrom(field.getType())) {
            return getTypeArgument(field, 0);
        }

        return null;
    }

    private static Class getTypeArgument(Field field, int index) {
        Type type = field.getGenericType();

        // A raw declaration such as a plain List has no type arguments and yields null.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }

        ParameterizedType paramType = (ParameterizedType) type;
        Type[] typeArgs = paramType.getActualTypeArguments();

        if (typeArgs == null || typeArgs.length <= index) {
            return null;
        }

        try {
            Class realType;
            // An argument that is itself generic, such as List<String>, is not a Class. Its
            // toString is cut between two marker positions, falling back to the whole string when
            // a marker is absent, and then loaded with Class.forName. A failed load is logged and
            // gives null.
            if (typeArgs[index] instanceof Class) {
                realType = (Class) typeArgs[index];
            } else {
                String realTypeName = typeArgs[index].toString();
                int start = realTypeName.indexOf(StringDecoder._se_v1("").intern());
                if (start < 0) start = 0;
                int end = realTypeName.indexOf(StringDecoder._se_v1("").intern());
                if (end < 0) end = realTypeName.length();
                realType = Class.forName(realTypeName.substring(start, end));
            }

            return realType;
        } catch (ClassNotFoundException classNotExp) {
            Logger2.warn(logTag, StringDecoder._se_v1("").intern() + classNotExp.getMessage());
        }

        return null;
    }

    /**
     * Recursing to the superclass first puts inherited fields before the class's own, with Object
     * last in the recursion. Fields of the same name in several classes each appear once per
     * declaring class.
     */
    public static Field[] getAllFields(Class clazz) {

        final String SKIP_MARKER = StringDecoder._se_v1("").intern();
        Field[] fields = null;
        if (clazz.getSuperclass() != null) {
            fields = getAllFields(clazz.getSuperclass());
        }

        Field[] thisField = clazz.getDeclaredFields();
        Field[] allField;
        if (fields == null || fields.length <= 0) {
            allField = thisField;
        } else {
            allField = new Field[fields.length + thisField.length];
            System.arraycopy(fields, 0, allField, 0, fields.length);
            System.arraycopy(thisField, 0, allField, fields.length, thisField.length);
        }
        List<Field> checked = new ArrayList<>();
        for (Field field : allField) {
            if (field.getName().indexOf(SKIP_MARKER) < 0) {
                checked.add(field);
            }
        }

        // The array is only rebuilt when the filter removed at least one field.
        if (checked.size() != allField.length) {
            allField = new Field[checked.size()];
            checked.toArray(allField);
        }

        return allField;

    }

}
