/*
 * Dialog that offers two ways to obtain an image, taking a new photo or picking one from the
 * gallery, and reports the choice to its host. onAttach captures the hosting context as the
 * listener when it implements SelectImageDialogListener. onCreateDialog builds a single-choice
 * list from two string resources and maps the tapped index to the matching callback. Without a
 * listener, taps are ignored.
 */
package com.jaldevel.android.community;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.widget.ArrayAdapter;

import com.jaldevel.android.R;

public class SelectImageDialog extends DialogFragment {

    private SelectImageDialogListener listener;

    public static SelectImageDialog newInstance() {
        return new SelectImageDialog();
    }

    /**
     * Only the attaching context is checked, so a parent fragment that implements the listener is
     * not used.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectImageDialogListener) {
            listener = (SelectImageDialogListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Adapter order sets the indices used below: 0 is take a new photo, 1 is from the gallery.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        adapter.add(getString(R.string.take_new_photo));
        adapter.add(getString(R.string.from_gallery));
        // Item 0 starts out checked.
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Any index other than 0 counts as a gallery selection; only two items
                            // exist, so that means 1.
                            if (which == 0) {
                                listener.onTakePhoto(SelectImageDialog.this);
                            } else {
                                listener.onSelectPhoto(SelectImageDialog.this);
                            }
                        }
                    }
                })
                .setTitle(getString(R.string.select_photo))
                .create();
        return dialog;
    }

    /**
     * Package-private, so only types in this package can implement it and receive choices.
     */
    interface SelectImageDialogListener {
        void onTakePhoto(DialogFragment dialog);
        void onSelectPhoto(DialogFragment dialog);
    }
}
