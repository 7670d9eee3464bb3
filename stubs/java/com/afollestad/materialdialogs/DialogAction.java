// Stand-in for material-dialogs 0.7's API (com.afollestad:material-dialogs 0.7.x), which no registry serves.
// Only the members the app calls.
package com.afollestad.materialdialogs;

/**
 * The action buttons of a {@link MaterialDialog}, for {@link MaterialDialog#getActionButton(DialogAction)}.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
