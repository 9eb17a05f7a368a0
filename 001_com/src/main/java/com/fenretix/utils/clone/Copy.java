/*
 * Contract for producing a T from a name-to-value map or from another T.
 */
package com.fenretix.utils.clone;

import java.util.Map;

public interface Copy<T> {

    T copy(Map<String, ?> params);

    T copy(T target);

}
