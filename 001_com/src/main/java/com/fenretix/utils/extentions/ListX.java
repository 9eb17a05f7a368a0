/*
 * Collection helpers built on the Function and Function1 callbacks: filtering, mapping,
 * flattening, turning lists into insertion-ordered maps, slicing, reversing and searching. Most of
 * them treat a null input as empty instead of failing. New results are ArrayLists or
 * LinkedHashMaps that belong to the caller. When there is nothing to return, several give
 * Collections.emptyList(), which is immutable, so callers must copy it before adding. Callbacks
 * run in iteration order, and any, none and find stop at the first match.
 */
package com.fenretix.utils.extentions;

import com.fenretix.utils.function.Function;
import com.fenretix.utils.function.Function1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListX {

    public static <T extends Object> List<T> filter(Collection<T> collection, Function<T,Boolean> accept){
        // A null or empty input returns the shared immutable empty list rather than a new
        // ArrayList.
        if (collection == null || collection.isEmpty()) {
            return Collections.emptyList();
        }
        Iterator<T> iterator = collection.iterator();
        List<T> result = new ArrayList();
        while (iterator.hasNext()){
            T next = iterator.next();
            if (accept.apply(next)){
                result.add(next);
            }
        }
        return result;
    }

    public static <T extends Object,R extends Object> List<R> map(Collection<T> collection, Function<T,R> convert){
        if (collection == null) {
            return Collections.emptyList();
        }
        List<R> result = new ArrayList(collection.size());
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()){
            T next = iterator.next();
            result.add(convert.apply(next));
        }
        return result;
    }

    public static <T extends Object,R extends Object> List<R> flatMap(List<T> list, Function<T,Collection<R>> convert){
        // A null list is read as empty. Each collection returned by convert is appended whole, in
        // order.
        list = list == null? Collections.emptyList(): list;
        List<R> result = new ArrayList(list.size());
        for (T item : list) {
            result.addAll(convert.apply(item));
        }
        return result;
    }

    /**
     * 将给定 List<E> 转化为 Map<T,E> ,相当于对每个元素调用 Map.put(key,element),key 为 null 的元素被忽略
     * @param list thiz
     * @param mapTokey key,value 中的 key 转化方法
     * @param <T> key的类型
     * @param <E> value 的类型
     * @return Map<T,E>
     */
    public static <T extends Object,E extends Object>Map<T,E>asMapToKey(List<E> list, Function<E,T> mapTokey){
        if (mapTokey == null || list == null || list.isEmpty()) {
            return new LinkedHashMap<>();
        }
        Map<T,E> result = new LinkedHashMap<>();
        Iterator<E> iterator = list.iterator();
        while (iterator.hasNext()){
            E next = iterator.next();
            T key = mapTokey.apply(next);
            // Elements whose key is null are skipped. A later element with an equal key replaces
            // the earlier value but keeps the key's first position: keys a, b, a give {a=third
            // element, b=second element}.
            if (key!=null) {
                result.put(key,next);
            }
        }
        return result;
    }

    /**
     * 将给定 List<T> 转化为 Map<T,E> ,相当于对每个元素调用 Map.put(element,value)
     * @param list thiz
     * @param mapToValue value值转化方法,Key 的类型是 T,Value 的类型是 E
     * @param <T> key的类型
     * @param <E> value 的类型
     * @return Map<T,E>
     */
    public static <T extends Object, E extends Object>Map<T, E>asMapToValue(List<T> list, Function<T, E> mapToValue){
        if (mapToValue == null || list == null || list.isEmpty()) {
            return new LinkedHashMap<>();
        }
        Map<T,E> result = new LinkedHashMap<>();
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()){
            T next = iterator.next();
            // Elements are used as keys, so equal elements collapse into one entry that holds the
            // value computed for the last of them.
            result.put(next,mapToValue.apply(next));
        }
        return result;
    }

    public static <T extends Object> List<T> subList(List<T> list, int from, int to){
        // If from is past the end, the input itself (or null) comes back, not a copy. Otherwise to
        // is clamped to the size: size 5, from 2, to 10 copies indices 2, 3 and 4.
        if (list == null || list.size() < from) {
            return list;
        }
        to = Math.min(list.size(),to);
        List<T> result = new ArrayList<>(to);
        for (int i = from; i < to; i++) {
            result.add(list.get(i));
        }
        return result;
    }

    public static <T extends Object> T last(List<T> list){
        // Both last and first return null for a null or empty list, and callers cannot tell that
        // apart from a stored null element.
        return list!=null&&list.size()>0?list.get(list.size()-1):null;
    }

    public static <T extends Object> T first(List<T> list){
        return list!=null&& !list.isEmpty()?list.get(0):null;
    }

    public static <T extends Object> boolean any(Collection<T> list,Function<T,Boolean> accept){
        if (list != null && !list.isEmpty()) {
            Iterator<T> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (accept.apply(iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static <T extends Object> boolean none(List<T> list,Function<T,Boolean> accept){
        // Returns true for a null or empty list, and false as soon as one element matches.
        if (list != null && !list.isEmpty()) {
            Iterator<T> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (accept.apply(iterator.next())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 将 List 中的 null 元素过滤掉
     * @param list list
     * @param <T> 泛型
     * @return list 的一个子集,不包含 null 元素
     */
    public static <T extends Object> List<T> filterNotNull(List<? extends T> list){
        if (list != null&& !list.isEmpty()) {
            Iterator<? extends T> iterator = list.iterator();
            List<T> l = new ArrayList<>();
            while (iterator.hasNext()) {
                T i = iterator.next();
                if (i != null) {
                    l.add(i);
                }
            }
            return l;
        }
        return Collections.emptyList();
    }

    public static <T extends Object> List<T> reversed(List<T> list){
        if (list != null&& !list.isEmpty()) {
            // Copies by index from the end, so [a, b, c] becomes [c, b, a]; the input list is not
            // changed.
            List<T> l = new ArrayList<>(list.size());
            for (int i = list.size() - 1; i >= 0; i--) {
                l.add(list.get(i));
            }
            return l;
        }
        return Collections.emptyList();
    }

    public static <T extends Object,R extends Object> List<R> mapNotNull(List<T> list, Function<T,R> convert){
        list = list == null? Collections.emptyList(): list;
        List<R> result = new ArrayList(list.size());
        for (T item : list) {
            R apply = convert.apply(item);
            // A null from convert drops that element, so the result can be shorter than the input.
            if (apply == null) {
                continue;
            }
            result.add(apply);
        }
        return result;
    }


    public static <T extends Object,R extends Object> List<R> map(List<T> list, Function1<Integer,T,R> convert){
        list = list == null? Collections.emptyList(): list;
        List<R> result = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            // convert receives the zero-based index first, then the element at that index.
            result.add(convert.apply(i,list.get(i)));
        }
        return result;
    }

    public static <T extends Object> CharSequence toCharSequence(List<T> list){
        if (list == null) {
            return "";
        }
        // Concatenates each element's toString with no separator: [1, 2, 3] gives "123".
        StringBuilder builder = new StringBuilder();
        for (T l : list) {
            builder.append(l.toString());
        }
        return builder.toString();
    }


    public static List<Number> toNumber(double[] array){
        List<Number> list = new ArrayList<>();
        // Each primitive is boxed (Double here, and Float, Integer or Long in the overloads
        // below), and the list keeps the array's order.
        for (double v : array) {
            list.add(v);
        }
        return list;
    }

    public static List<Number> toNumber(float[] array){
        List<Number> list = new ArrayList<>();
        for (float v : array) {
            list.add(v);
        }
        return list;
    }

    public static List<Number> toNumber(int[] array){
        List<Number> list = new ArrayList<>();
        for (int v : array) {
            list.add(v);
        }
        return list;
    }

    public static List<Number> toNumber(long[] array){
        List<Number> list = new ArrayList<>();
        for (long v : array) {
            list.add(v);
        }
        return list;
    }

    public static <T extends Object> T find(Collection<T> list, Function<T, Boolean> accept){
        return find(list,accept,null);
    }

    public static <T extends Object> T find(Collection<T> list, Function<T,Boolean> accept, T default0){
        // default0 comes back when the list is null, empty or has no match. The first matching
        // element ends the scan.
        T result = default0;
        list = list == null? Collections.emptyList(): list;
        for (T item : list) {
            if (accept.apply(item)) {
                result = item;
                break;
            }
        }
        return result;
    }
}
