/*
 * Callback for a click on a view at an adapter position.
 */
package com.jaldevel.android.widget.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View view, int position);
}
