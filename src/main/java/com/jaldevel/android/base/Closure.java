/*
 * Callback with a single method that receives one value of type T and returns nothing.
 */
package com.jaldevel.android.base;

public interface Closure<T> {
    void execute(T obj);
}
