/*
 * Reflection helpers. copy reads the named declared fields of an instance, replaces them with
 * matching entries from params, and calls the public constructor whose parameter types follow
 * those fields in fieldNames order. toProperties dumps every declared field into a map.
 */
package com.fenretix.utils.clone;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.fenretix.utils.annotation.Description;
import com.fenretix.utils.extentions.ListX;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CopyUtils {

    @Description(lines = {
            "深拷贝工具",
            "构造函数中的字段需要与实体中声明的字段顺序可以不一致，会根据 {@param fieldNames} 进行排序；",
            "如果混淆请将实体类添加混淆例外，否则通过 Map<String, ?> 的方式将无法找到对应字段"
    })
    public static <T> T copy(@NonNull T realInstance, @NonNull Map<String, ?> params, @NonNull String... fieldNames) throws Exception {
        if (fieldNames.length == 0) {
            throw new IllegalArgumentException("fieldNames 参数不能是空或空集");
        }
        final Class<?> clz = realInstance.getClass();
        // Insertion order sets the constructor's parameter order, and a repeated field name
        // collapses into a single parameter.
        Map<String, Pair<Class<?>, Object>> statements = new LinkedHashMap<>();
        for (String fieldName : fieldNames) {
            // Sees only fields declared on the class itself, and throws NoSuchFieldException for
            // an unknown name.
            Field field = clz.getDeclaredField(fieldName);
            field.setAccessible(true);
            statements.put(field.getName(), new Pair<>(field.getType(), field.get(realInstance)));
            field.setAccessible(false);
        }
        // Keys not listed in fieldNames are ignored, and value types are only checked when the
        // constructor runs.
        for (Map.Entry<String, ?> entity : params.entrySet()) {
            String key = entity.getKey();
            if (statements.containsKey(key)) {
                final Pair<Class<?>, Object> pair = statements.get(key);
                // For example, fieldNames ("id", "name") with params {name: "x", age: 3} calls
                // Foo(id, "x") with the old id, and age is dropped.
                statements.put(key, new Pair<>(pair.first, entity.getValue()));
            }
        }
        // Finds only a public constructor with exactly these types, so a primitive field needs a
        // primitive parameter.
        final Constructor<?> constructor = clz.getConstructor(ListX.map(statements.values(), pair -> pair.first).toArray(new Class[0]));
        constructor.setAccessible(true);
        @SuppressWarnings("unchecked") final T newInstance = (T) constructor.newInstance(ListX.map(statements.values(), pair -> pair.second).toArray(new Object[0]));
        constructor.setAccessible(false);
        return newInstance;
    }

    @Description("将Bean类中的字段转换成Map<String, Object>")
    public static <T> Map<String, Object> toProperties(T realInstance) throws Exception {
        final Class<?> clz = realInstance.getClass();
        // Includes static fields but no superclass fields, and the HashMap keeps no order.
        Field[] fields = clz.getDeclaredFields();
        Map<String, Object> maps = new HashMap<>();
        for (Field field : fields) {
            field.setAccessible(true);
            maps.put(field.getName(), field.get(realInstance));
            field.setAccessible(false);
        }
        return maps;
    }
}
