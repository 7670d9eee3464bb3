/*
 * Callback carrying an updated float value and the ID of the dialog that produced it.
 */
package com.jaldevel.android.settings;

public interface UpdateDialogItemValueListener{
    void onItemValueUpdated(float value, int dialogID);
}
