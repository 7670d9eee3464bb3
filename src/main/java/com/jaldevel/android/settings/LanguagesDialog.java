/*
 * Shows a list of language names, reports the chosen one to a listener, and passes its acronym
 * together with its display name. The listener is the host activity or, if it also implements the
 * interface, the parent fragment.
 */
package com.jaldevel.android.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.R;

public class LanguagesDialog extends DialogFragment {

  public static String TAG = "com.jaldevel.android.settings.LanguagesDialog";

  private DialogListener listener;

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    if (context instanceof DialogListener) {
      listener = (DialogListener) context;
    }
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Runs after onAttach, so a listening parent fragment takes over from the activity.
    Fragment target = getParentFragment();
    if (target instanceof DialogListener) {
      listener = (DialogListener) target;
    }

    return new AlertDialog.Builder(getContext())
        .setItems(R.array.languages, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // With no listener a click only closes the dialog.
            if (listener == null) {
              return;
            }

            String selected = getResources().getStringArray(R.array.languages)[which];
            // Relies on the two arrays being the same length and in the same order: the index
            // picked in the names array selects the acronym at that index.
            String selectedAcronym = getResources().getStringArray(R.array.languagesAcronym)[which];
            listener.onLanguageSelected(selectedAcronym, selected);
          }
        }).create();
  }

  interface DialogListener {
    void onLanguageSelected(String language, String languageName);
  }
}
