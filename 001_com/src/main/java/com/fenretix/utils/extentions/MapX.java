/*
 * Builds HashMaps from lists, arrays, pairs, colon-separated strings and other maps, or transforms
 * existing maps, sizing each new map with getInitialCapacity so the expected number of entries
 * fits under LOAD_FACTOR. Methods that guard against empty input return Collections.emptyMap(),
 * which is immutable; otherwise a new mutable map is built, except that append fills the map it is
 * given. Because every entry is added with put, a later entry with the same key replaces an
 * earlier one.
 */
package com.fenretix.utils.extentions;

import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.utils.function.Function;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapX {

	public static final float LOAD_FACTOR = 0.75f;

	/**
	 * Divides by the load factor, adds one and truncates. For 10 entries, 10 / 0.75 = 13.33, plus
	 * 1 gives 14.33, so the capacity is 14, and 14 * 0.75 = 10.5 leaves the 10 entries below the
	 * resize threshold.
	 */
	public static int getInitialCapacity(int expectedSize) {
		return (int) ((float) expectedSize / LOAD_FACTOR + 1.0f);
	}

	
	@SafeVarargs
	public static Map<String, Object> append(Map<String, Object> map, Pair<String, ?>... pairs) {
		// With no pairs the given map is returned as is, or an immutable empty map if it is null.
		if (pairs == null || pairs.length <= 0) return map != null ? map : Collections.<String, Object>emptyMap();
		// A null map is replaced by a new HashMap, so callers must use the returned map rather
		// than expect their null argument to be filled.
		if (map == null) map = new HashMap<>(getInitialCapacity(pairs.length), MapX.LOAD_FACTOR);
		for (Pair<String, ?> element : pairs) {
			// Pairs whose key is null or empty are skipped, while a null value is stored as is.
			if (TextUtils.isEmpty(element.first)) continue;
			map.put(element.first, element.second);
		}
		return map;
	}

	
	/**
	 * If keyProvider gives two elements the same key, the later element in list order replaces the
	 * earlier one.
	 */
	public static <T, K> Map<K, T> associateBy(List<T> list, Function<T, K> keyProvider) {
		if (list == null || list.isEmpty()) return Collections.emptyMap();
		Iterator<T> iterator = list.iterator();
		Map<K, T> dst = new HashMap<>(getInitialCapacity(list.size()), MapX.LOAD_FACTOR);
		while (iterator.hasNext()) {
			T srcValue = iterator.next();
			dst.put(keyProvider.apply(srcValue), srcValue);
		}
		return dst;
	}

	/**
	 * The Boolean from valSelector is unboxed, so it must return true or false and never null. src
	 * must not be null, because its size is read before anything else.
	 */
	public static <K, V> Map<K, V> filterKey(Map<K, V> src, Function<K, Boolean> valSelector) {
		Map<K, V> dst = new HashMap<>(getInitialCapacity(src.size()), MapX.LOAD_FACTOR);
		Set<Map.Entry<K, V>> entrySet = src.entrySet();
		for (Map.Entry<K, V> entry : entrySet) {
			final K key = entry.getKey();
			if (valSelector.apply(key)) {
				dst.put(key, entry.getValue());
			}
		}
		return dst;
	}

	public static <K, V> Map<K, V> filterValue(Map<K, V> src, Function<V, Boolean> valSelector) {
		Map<K, V> dst = new HashMap<>(getInitialCapacity(src.size()), MapX.LOAD_FACTOR);
		Set<Map.Entry<K, V>> entrySet = src.entrySet();
		for (Map.Entry<K, V> entry : entrySet) {
			final V value = entry.getValue();
			if (valSelector.apply(value)) {
				dst.put(entry.getKey(), value);
			}
		}
		return dst;
	}

	/**
	 * Unlike associateBy, there is no empty-input guard: an empty list gives a new mutable map,
	 * and a null list throws when its size is read.
	 */
	public static <T, K> Map<K, T> toFlatMapKey(List<T> srcList, Function<T, K> keyProvider) {
		Map<K, T> dst = new HashMap<>(getInitialCapacity(srcList.size()), MapX.LOAD_FACTOR);
		for (T v : srcList) dst.put(keyProvider.apply(v), v);
		return dst;
	}

	/**
	 * Each list element becomes a key, so equal elements collapse into one entry that holds the
	 * value computed for the last of them.
	 */
	public static <T, V> Map<T, V> toFlatMapValue(List<T> srcList, Function<T, V> valueProvider) {
		Map<T, V> dst = new HashMap<>(getInitialCapacity(srcList.size()), MapX.LOAD_FACTOR);
		for (T key : srcList) dst.put(key, valueProvider.apply(key));
		return dst;
	}

	
	public static <K, V> Map<K, V> toMap(List<Pair<K, V>> srcList) {
		return toMap(false, srcList);
	}

	
	/**
	 * When linked is true, a LinkedHashMap in insertion order (access order off) keeps the order
	 * of the pairs; otherwise iteration order is unspecified.
	 */
	public static <K, V> Map<K, V> toMap(boolean linked, List<Pair<K, V>> srcList) {
		if (srcList == null || srcList.size() <= 0) return Collections.emptyMap();
		final int size = getInitialCapacity(srcList.size());
		Map<K, V> dst;
		if (linked)
			dst = new LinkedHashMap<>(size, MapX.LOAD_FACTOR, false);
		else
			dst = new HashMap<>(size, MapX.LOAD_FACTOR);
		for (Pair<K, V> element : srcList) {
			// Null keys are dropped, and text keys must also be non-empty, so a "" key never
			// enters the map; keys of other types only need to be non-null.
			if (element.first == null) continue;
			if (element.first instanceof CharSequence && TextUtils.isEmpty((CharSequence) element.first))
				continue;
			dst.put(element.first, element.second);
		}
		return dst;
	}

	
	@SafeVarargs
	public static <K, V> Map<K, V> toMap(boolean linked, Pair<K, V>... elements) {
		if (elements == null || elements.length <= 0) return Collections.emptyMap();
		final int size = getInitialCapacity(elements.length);
		Map<K, V> dst;
		if (linked)
			dst = new LinkedHashMap<>(size, MapX.LOAD_FACTOR, false);
		else
			dst = new HashMap<>(size, MapX.LOAD_FACTOR);
		for (Pair<K, V> element : elements) {
			if (element.first == null) continue;
			if (element.first instanceof CharSequence && TextUtils.isEmpty((CharSequence) element.first))
				continue;
			dst.put(element.first, element.second);
		}
		return dst;
	}

	
	@SafeVarargs
	public static <K, V> Map<K, V> toMap(Pair<K, V>... pairs) {
		return toMap(false, pairs);
	}

	
	public static <K, V> Map<K, V> toMap(K[] keys, V[] values) {
		// Keys and values pair up by index, so arrays of different lengths are rejected before any
		// map is built.
		if (keys.length != values.length) throw new ArrayIndexOutOfBoundsException("Cannot be converted to Map");
		Map<K, V> dst = new HashMap<>(getInitialCapacity(keys.length), MapX.LOAD_FACTOR);
		for (int index = 0; index < keys.length; ++index) dst.put(keys[index], values[index]);
		return dst;
	}

	@SafeVarargs
	public static Map<String, ?> toMap(String... argvs) {
		if (argvs == null || argvs.length <= 0) return Collections.emptyMap();
		Map<String, Object> dst = new HashMap<>(getInitialCapacity(argvs.length), MapX.LOAD_FACTOR);
		for (String element : argvs) {
			// Splitting on every colon turns "name:Tom" into name=Tom, and "a:b:c" into a=b with
			// the rest dropped. "key:" splits to just ["key"] because trailing empty strings are
			// removed, so it is skipped, and ":v" is skipped because its key is empty.
			String[] kv = element.split(":");
			if (kv.length <= 1 || TextUtils.isEmpty(kv[0])) continue;
			dst.put(kv[0], kv[1]);
		}
		return dst;
	}

	/**
	 * If keyProvider maps two source keys to the same new key, the entry reached later in src's
	 * iteration order wins.
	 */
	public static <R, K, V> Map<R, V> toMapKey(Map<K, V> src, Function<K, R> keyProvider) {
		Map<R, V> dst = new HashMap<>(getInitialCapacity(src.size()), MapX.LOAD_FACTOR);
		Set<Map.Entry<K, V>> entrySet = src.entrySet();
		for (Map.Entry<K, V> entry : entrySet) {
			dst.put(keyProvider.apply(entry.getKey()), entry.getValue());
		}
		return dst;
	}

	/**
	 * Keys are kept and only values are transformed, so the result has exactly as many entries as
	 * src.
	 */
	public static <R, K, V> Map<K, R> toMapValue(Map<K, V> src, Function<V, R> valProvider) {
		Map<K, R> dst = new HashMap<>(getInitialCapacity(src.size()), MapX.LOAD_FACTOR);
		Set<Map.Entry<K, V>> entrySet = src.entrySet();
		for (Map.Entry<K, V> entry : entrySet) {
			dst.put(entry.getKey(), valProvider.apply(entry.getValue()));
		}
		return dst;
	}
}
