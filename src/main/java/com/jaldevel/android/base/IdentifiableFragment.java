/*
 * Lets a fragment report the tag it is identified by.
 */
package com.jaldevel.android.base;

public interface IdentifiableFragment {
    String getFragmentTag();
}
