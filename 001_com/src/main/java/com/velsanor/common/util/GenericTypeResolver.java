package com.velsanor.common.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 根据子类声明的泛型参数创建对象（MVP 的 Presenter / Model）
 */
public class GenericTypeResolver {

    /**
     * 取对象直接父类的第 i 个泛型参数并创建其实例；参数不是可实例化的类时返回 null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getGenericClass(Object o, int i) {
        try {
            // Only the direct superclass is read. A deeper subclass that does not redeclare the
            // type arguments gets null.
            Type type = o.getClass().getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                return null;
            }
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[i];
            // A parameterized argument such as Foo<Bar> is created as the raw Foo.
            if (arg instanceof ParameterizedType) {
                arg = ((ParameterizedType) arg).getRawType();
            }
            if (!(arg instanceof Class)) {
                return null;
            }
            // Needs an accessible no-arg constructor. An interface, an abstract class or an
            // out-of-range i yields null. An exception thrown by the constructor itself is not
            // caught.
            return ((Class<T>) arg).newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassCastException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
}
