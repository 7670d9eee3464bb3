/*
 * Single-method callback that receives one item of type T.
 */
package com.jaldevel.android.util;

public interface Closure<T> {
    void execute(T item);
}
