/*
 * Reflection lookups that return the annotation of one requested type from an enum constant, from
 * an object's class, or from a named public field of that class. They return null when the target,
 * the name or the type is missing, or when nothing matches. Each method scans the element's
 * declared annotations and compares annotationType with ==, so only annotations kept at runtime
 * and placed directly on that element are found.
 */
package com.fenretix.utils.extentions;

import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class AnnotationX {
    public static <T extends Annotation> T getAnnotation(Enum<?> target, Class<T> annotation) {
        if (target == null || annotation == null) {
            return null;
        }
        try {
            // Enum constants are public static fields named after the constant, so name() finds
            // the field. getField also searches supertypes.
            Field field = target.getClass().getField(target.name());
            field.setAccessible(true);
            Annotation[] annotations = field.getDeclaredAnnotations();
            field.setAccessible(false);

            for (Annotation anno : annotations) {
                if (anno.annotationType() == annotation) {
                    return (T) anno;
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return null;
    }


    public static <T extends Annotation> T getAnnotation(Object target, Class<T> annotation) {
        if (target == null || annotation == null) {
            return null;
        }
        Annotation[] annotations = target.getClass().getDeclaredAnnotations();
        for (Annotation anno : annotations) {
            if (anno.annotationType() == annotation) {
                return (T) anno;
            }
        }
        return null;
    }

    public static <T extends Annotation> T getAnnotation(Object target, String field, Class<T> annotation) {
        if (target == null || TextUtils.isEmpty(field) || annotation == null) {
            return null;
        }
        try {
            // getField sees only public fields, including inherited ones. A missing or non-public
            // field prints the stack trace and gives null.
            Field f = target.getClass().getField(field);
            Annotation[] annotations = f.getDeclaredAnnotations();
            for (Annotation anno : annotations) {
                if (anno.annotationType() == annotation) {
                    return (T) anno;
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

}
