/*
 * Contract for objects that expose an int id and a name, both settable.
 */
package com.jaldevel.android.data;

public interface Identifiable {

    int getId();

    void setId(int id);

    String getName();

    void setName(String name);
}
