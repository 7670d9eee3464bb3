package com.jaldevel.android.widget;

/**
 * A selector whose items carry ids, so the current item can be read and chosen by id.
 */
public interface CurrentSelectable {

    /**
     * Id of the selected item, or defaultValue when nothing is selected.
     */
    long getSelectedItemId(int defaultValue);

    /**
     * Selects the item with this id; an unknown id leaves the selection as it is.
     */
    void selectById(long id);
}
