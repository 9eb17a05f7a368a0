/*
 * Reflection helpers that create an object through a chosen constructor, or call a chosen method
 * by name. The shorter overloads fill in empty parameter and argument arrays. Both paths call
 * setAccessible(true) so private members can be reached, then set it back to false after the call.
 * Lookups use getDeclaredConstructor and getDeclaredMethod, which search only the given class and
 * not its superclasses. Lookup and invocation exceptions go to the caller, with anything the
 * target itself throws wrapped in InvocationTargetException.
 */
package com.fenretix.utils.extentions;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClassX {

    public static Object newInstance(String className) throws ClassNotFoundException, InvocationTargetException, NoSuchMethodException, IllegalAccessException, InstantiationException {
        return newInstance(Class.forName(className),new Class[0],new Object[0]);
    }

    public static Object newInstance(String className, Class<?>[] parameterTypes, Object[] args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException, ClassNotFoundException {
        return newInstance(Class.forName(className),parameterTypes,args);
    }

    public static Object newInstance(Class<?> aClass, Class<?>[] parameterTypes, Object[] args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(parameterTypes);
        declaredConstructor.setAccessible(true);
        Object o = declaredConstructor.newInstance(args);
        declaredConstructor.setAccessible(false);
        return o;
    }

    public static Object method(Object thiz,String methodName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        return method(thiz,methodName,new Class[0],new Object[0]);
    }

    public static Object method(Object thiz, String methodName, Class<?>[] parameterTypes, Object[] args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Searches the runtime class of thiz, so a method declared only in a superclass needs the
        // overload that takes the class.
        return method(thiz.getClass(),thiz,methodName,parameterTypes,args);
    }

    public static Object method(Class<?> aClass, Object thiz, String methodName, Class<?>[] parameterTypes, Object[] args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method declaredMethod = aClass.getDeclaredMethod(methodName, parameterTypes);
        declaredMethod.setAccessible(true);
        // For a static method the receiver is ignored, so thiz may be null when the class is
        // passed explicitly.
        Object o = declaredMethod.invoke(thiz, args);
        declaredMethod.setAccessible(false);
        return o;
    }
}
