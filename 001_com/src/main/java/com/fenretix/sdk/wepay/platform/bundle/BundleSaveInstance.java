/*
 * Copies the fields of one target object that carry SaveInstance to and from an Android Bundle by
 * reflection, using each annotation's value as the Bundle key. finder walks the target's class and
 * then each superclass, handing every annotated field to a callback. onCreate,
 * onRestoreInstanceState and onSaveInstanceState each supply a callback that reads or writes one
 * field. All of them share the attach reference, which dispose clears. Saving picks a typed Bundle
 * put from the field's declared type, and uses getGenericsName to tell list element types apart.
 */
package com.fenretix.sdk.wepay.platform.bundle;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import com.fenretix.utils.function.Consumer1;
import com.fenretix.utils.function.Supplier;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class BundleSaveInstance {

    private Object attach;

    public BundleSaveInstance(Object attach) {
        this.attach = attach;
    }

    /**
     * Visits the declared fields of cls before those of its superclasses, recursing until
     * getSuperclass returns null, so inherited private fields are covered too. If a subclass field
     * and a superclass field share a key, both are visited, and on save the superclass one is
     * written last and wins. Nothing is visited while attach is null.
     */
    private void finder(Class<?> cls, Consumer1<Field, SaveInstance> consumer) {
        if (null == attach) {
            return;
        }

        if (null == cls) {
            return;
        }

        final Field[] declaredFields = cls.getDeclaredFields();
        for (Field declaredField : declaredFields) {
            SaveInstance saveInstance = null;
            // Looks for SaveInstance among the field's own annotations; fields without it are
            // skipped.
            for (Annotation annotation : declaredField.getDeclaredAnnotations()) {
                if (annotation instanceof SaveInstance) {
                    saveInstance = (SaveInstance) annotation;
                }
            }

            if (null == saveInstance) {
                continue;
            }

            if (null != consumer) {
                consumer.accept(declaredField, saveInstance);
            }
        }

        // 找父类
        Class<?> superClass = cls.getSuperclass();
        if (superClass != null) {
            finder(superClass, consumer);
        }
    }

    /**
     * Falls back to the runtime object's class and reports the first type argument of its generic
     * superclass. For new ArrayList<String>(){} the superclass is ArrayList<String>, giving
     * java.lang.String. For a plain new ArrayList<String>() the superclass is AbstractList<E>,
     * whose argument is a type variable, so the result is null.
     */
    private String getListGenericsName(Object value) {
        if (null == value) {
            return null;
        }

        // A class whose generic superclass is not parameterized yields null.
        Type superType = value.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) superType).getActualTypeArguments();
            if (types.length > 0 && types[0] instanceof Class) {
                return ((Class<?>) types[0]).getCanonicalName();
            }
        }

        return null;
    }

    /**
     * Reads the element type from the field's declaration first, so a field declared
     * ArrayList<String> gives java.lang.String. A raw declaration, or an argument that is not a
     * plain class such as ? extends Parcelable, defers to the value's class, which may also give
     * null.
     */
    private String getGenericsName(Field field, Object value) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types.length > 0 && types[0] instanceof Class) {
                return ((Class<?>) types[0]).getCanonicalName();
            }
        }
        return getListGenericsName(value);
    }


    /**
     * Drops the target so later finder walks visit nothing; the lock is shared only with other
     * dispose calls, since no other method here is synchronized.
     */
    public synchronized void dispose() {
        attach = null;
    }


    /**
     * With a null bundle, each annotated field gets the value from its key's supplier in init, or
     * null when the key has no supplier. With a bundle, only the bundle is used. init must still
     * be non-null, or nothing is set at all.
     */
    public void onCreate(Bundle savedInstanceState, Map<String, Supplier<?>> init) {
        if (null == init) {
            return;
        }

        finder(attach.getClass(), (field, saveInstance) -> {
            String key = saveInstance.value();

            Object value;

            if (null != savedInstanceState) {
                value = savedInstanceState.get(key);
            } else {
                Supplier<?> supplier = init.get(key);
                value = (null != supplier) ? supplier.get() : null;
            }

            // Each field is set inside its own try. A failed set, such as a null going into a
            // primitive field when the key is absent, is printed, and the remaining fields are
            // still processed.
            try {
                field.setAccessible(true);
                field.set(attach, value);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                field.setAccessible(false);
            }
        });
    }

    /**
     * Overwrites every annotated field with the bundle's value for its key, or null when the key
     * is absent; a null bundle leaves all fields unchanged.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        finder(attach.getClass(), (field, saveInstance) -> {
            String key = saveInstance.value();

            if (null != savedInstanceState) {
                try {
                    field.setAccessible(true);
                    field.set(attach, savedInstanceState.get(key));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    field.setAccessible(false);
                }
            }
        });
    }

    /**
     * Writes each annotated field's current value into outState under its key, catching errors per
     * field so one failure does not stop the rest.
     */
    public void onSaveInstanceState(Bundle outState) {
        finder(attach.getClass(), (field, saveInstance) -> {
            try {
                field.setAccessible(true);

                Class<?> fieldType = field.getType();

                Object fieldValue = field.get(attach);

                String key = saveInstance.value();

                // Types are matched by exact equality with the declared field type, not by
                // assignability. A field declared as a concrete Parcelable or Serializable class,
                // or as List, matches no branch and is not saved.
                if (fieldType == byte.class || fieldType == Byte.class) {
                    outState.putByte(key, (null != fieldValue) ? (byte) fieldValue : (byte) 0);
                } else if (fieldType == byte[].class || fieldType == Byte[].class) {
                    outState.putByteArray(key, (byte[]) fieldValue);
                } else if (fieldType == char.class || fieldType == Character.class) {
                    outState.putChar(key, (null != fieldValue) ? (char) fieldValue : '\0');
                } else if (fieldType == char[].class || fieldType == Character[].class) {
                    outState.putCharArray(key, (char[]) fieldValue);
                } else if (fieldType == short.class || fieldType == Short.class) {
                    outState.putShort(key, (null != fieldValue) ? (short) fieldValue : (short) 0);
                } else if (fieldType == short[].class || fieldType == Short[].class) {
                    outState.putShortArray(key, (short[]) fieldValue);
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    // A null boxed value is stored as a sentinel: 0 for byte, char and short, -1
                    // for int, long, float and double, and false for boolean. Restoring therefore
                    // yields that value, not null.
                    outState.putInt(key, (null != fieldValue) ? (int) fieldValue : -1);
                } else if (fieldType == int[].class || fieldType == Integer[].class) {
                    outState.putIntArray(key, (int[]) fieldValue);
                } else if (fieldType == long.class || fieldType == Long.class) {
                    outState.putLong(key, (null != fieldValue) ? (long) fieldValue : -1);
                } else if (fieldType == long[].class || fieldType == Long[].class) {
                    outState.putLongArray(key, (long[]) fieldValue);
                } else if (fieldType == float.class || fieldType == Float.class) {
                    outState.putFloat(key, (null != fieldValue) ? (float) fieldValue : -1);
                } else if (fieldType == float[].class || fieldType == Float[].class) {
                    outState.putFloatArray(key, (float[]) fieldValue);
                } else if (fieldType == double.class || fieldType == Double.class) {
                    outState.putDouble(key, (null != fieldValue) ? (double) fieldValue : -1);
                } else if (fieldType == double[].class || fieldType == Double[].class) {
                    outState.putDoubleArray(key, (double[]) fieldValue);
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    outState.putBoolean(key, (null != fieldValue) && (boolean) fieldValue);
                } else if (fieldType == boolean[].class || fieldType == Boolean[].class) {
                    outState.putBooleanArray(key, (boolean[]) fieldValue);
                } else if (fieldType == CharSequence.class) {
                    outState.putCharSequence(key, (CharSequence) fieldValue);
                } else if (fieldType == CharSequence[].class) {
                    outState.putCharSequenceArray(key, (CharSequence[]) fieldValue);
                } else if (fieldType == String.class) {
                    outState.putString(key, (String) fieldValue);
                } else if (fieldType == String[].class) {
                    outState.putStringArray(key, (String[]) fieldValue);
                } else if (fieldType == Parcelable.class) {
                    outState.putParcelable(key, (Parcelable) fieldValue);
                } else if (fieldType == Parcelable[].class) {
                    outState.putParcelableArray(key, (Parcelable[]) fieldValue);
                } else if (fieldType == SparseArray.class) {
                    // Only a SparseArray whose element type resolves to exactly Parcelable is
                    // saved; for any other or unresolved element type, null is stored under the
                    // key.
                    if (Parcelable.class.getCanonicalName().equals(getGenericsName(field, fieldValue))) {
                        //noinspection unchecked
                        outState.putSparseParcelableArray(key, (android.util.SparseArray<? extends android.os.Parcelable>) fieldValue);
                    } else {
                        outState.putSparseParcelableArray(key, null);
                    }
                } else if (fieldType == Serializable.class) {
                    outState.putSerializable(key, (Serializable) fieldValue);
                } else if (fieldType == Size.class) {
                    outState.putSize(key, (Size) fieldValue);
                } else if (fieldType == SizeF.class) {
                    outState.putSizeF(key, (SizeF) fieldValue);
                } else if (fieldType == Bundle.class) {
                    outState.putBundle(key, (Bundle) fieldValue);
                } else if (fieldType == Binder.class) {
                    outState.putBinder(key, (Binder) fieldValue);
                } else if (fieldType == ArrayList.class) {
                    // The element type chooses among CharSequence, Integer, Parcelable and String
                    // lists; any other or unresolved element type writes nothing for this key.
                    String genericsName = getGenericsName(field, fieldValue);
                    if (CharSequence.class.getCanonicalName().equals(genericsName)) {
                        //noinspection unchecked
                        outState.putCharSequenceArrayList(key, (ArrayList<CharSequence>) fieldValue);
                    } else if (Integer.class.getCanonicalName().equals(genericsName)) {
                        //noinspection unchecked
                        outState.putIntegerArrayList(key, (ArrayList<Integer>) fieldValue);
                    } else if (Parcelable.class.getCanonicalName().equals(genericsName)) {
                        //noinspection unchecked
                        outState.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) fieldValue);
                    } else if (String.class.getCanonicalName().equals(genericsName)) {
                        //noinspection unchecked
                        outState.putStringArrayList(key, (ArrayList<String>) fieldValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                field.setAccessible(false);
            }
        });
    }
}
