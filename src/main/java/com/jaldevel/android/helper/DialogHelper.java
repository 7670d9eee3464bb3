/*
 * Builds the app's dialogs through static factory methods, using MaterialDialog for most of them
 * and AppCompat AlertDialog for the rest. Methods named build* show the dialog at once and return
 * nothing. Methods named newInstance* return the built dialog, so the caller decides when to show
 * it. The rating dialog is the only stateful part. Its star clicks go through setRating, which
 * writes the static rating field and switches between the evaluate and help panels. Its answer
 * buttons start HandleRatingAnswerAsyncTask with a numeric code and then cancel the dialog.
 */
package com.jaldevel.android.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.R;
import com.jaldevel.android.data.DBHelper;
import com.jaldevel.android.rating.HandleRatingAnswerAsyncTask;

import timber.log.Timber;

public class DialogHelper {
    public static final int RATE_US_DIALOG = 1;
    public static final int HELP_US_IMPROVE_DIALOG = 2;

    /**
     * Asks before removing a meal. The meal name fills the format placeholder in the title
     * resource, and both OK and Cancel go to the caller's callback, so the removal itself happens
     * in the caller's onPositive. The dialog is shown at once and not returned.
     */
    public static void buildRemoveFoodRecipeDialog(Activity activity, String mealName, MaterialDialog.Callback callback) {
        new MaterialDialog.Builder(activity)
                .title(String.format(activity.getString(R.string.dialog_remove_food_recipe_title), mealName))
                .content(activity.getString(R.string.dialog_remove_food_recipe_description))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .cancelable(true)
                .callback(callback)
                .build().show();
    }

    /**
     * Same confirmation shape as the meal dialog, with the exercise name filling the title format;
     * the caller's callback handles both OK and Cancel.
     */
    public static void buildRemoveExerciseDialog(Activity activity, String nomeExercicio, MaterialDialog.Callback callback) {
        new MaterialDialog.Builder(activity)
                .title(String.format(activity.getString(R.string.dialog_remove_exercise_title), nomeExercicio))
                .content(activity.getString(R.string.dialog_remove_exercise_description))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .cancelable(true)
                .callback(callback)
                .build().show();
    }

    /**
     * Shows title and body exactly as given, with only an OK button, so the caller's callback only
     * has a positive answer to act on.
     */
    public static void buildErrorDialog(Activity activity, String title, String body,
                                        MaterialDialog.Callback callback) {

        new MaterialDialog.Builder(activity)
                .title(title)
                .content(body)
                .positiveText(android.R.string.ok)
                .cancelable(true)
                .callback(callback)
                .build().show();
    }

    /**
     * Untitled notice with only OK. Its own callback dismisses on OK, and onNegative is empty
     * because no negative button is configured.
     */
    public static void buildMessageDialog(Activity activity, String message) {
        new MaterialDialog.Builder(activity)
                .content(message)
                .positiveText(android.R.string.ok)
                .cancelable(true)
                .callback(new MaterialDialog.Callback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })
                .build().show();
    }

    /**
     * Logout confirmation built like the removal dialogs; the caller's callback decides what OK
     * does.
     */
    public static void buildLogoutDialog(Activity activity, MaterialDialog.Callback callback) {
        new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.dialog_remove_logout_title))
                .content(activity.getString(R.string.dialog_remove_logout_description))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .cancelable(true)
                .callback(callback)
                .build().show();
    }

    /**
     * Cancelable is false, so back or an outside touch cannot close it and the user must answer
     * Yes or No. Yes runs the caller's listener; No only cancels.
     */
    public static void buildConfirmAddMealInDiaryDialog(Activity activity, String mealName,
                                                        DialogInterface.OnClickListener positiveButtonClickListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        alertDialog
                .setMessage(String.format(activity.getString(R.string.wish_adding_meal_to_diary), mealName))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.yes), positiveButtonClickListener)
                .setNegativeButton(activity.getString(R.string.no),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        })
                .create()
                .show();
    }

    /**
     * SimpleCallback needs only onPositive, which dismisses the dialog; no second button is set.
     */
    public static void buildGoalWeightlessUserErrorDialog(Activity activity) {
        new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.weightless_user_error_title))
                .content(activity.getString(R.string.evaluation_goal_weightless_error))
                .positiveText(activity.getString(R.string.alright_got_it))
                .callback(new MaterialDialog.SimpleCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }
                })
                .cancelable(true)
                .build()
                .show();
    }

    //region Rating
    static int rating = 0;
    /**
     * Stars run from minRating to maxRating, matching the view ids rating_1 to rating_5.
     * goodRating is the threshold setRating uses: with both it and maxRating at 5, only a full
     * five-star rating opens the evaluate panel.
     */
    static final int minRating = 1, maxRating = 5, goodRating = 5;

    /**
     * Builds the rating dialog but does not show it; the caller must call show(). The activity, db
     * and appVersion are captured by the button listeners and passed to each
     * HandleRatingAnswerAsyncTask they start.
     */
    public static AlertDialog newInstanceAppEvaluationDialog(final Activity activity, final DBHelper db, final String appVersion) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        // No parent root is passed, because the view is handed to the dialog through setView.
        final View alertView = inflater.inflate(R.layout.dialog_rating, null);

        alertDialog.setView(alertView);
        alertDialog.setCanceledOnTouchOutside(false);

        // Star views are found by building their id name, for example rating_3, and resolving it
        // at runtime with getIdentifier.
        for (int i = minRating; i <= maxRating; i++) {
            // A fresh final copy on each pass gives each listener its own value, so the third
            // star's listener always calls setRating(3, ...).
            final int rating = i;
            alertView.findViewById(activity.getResources().getIdentifier("rating_" + i, "id", activity.getPackageName()))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRating(rating, alertView);
                        }
                    });
        }

        // Starts with the bad-rating container and both answer panels hidden; setRating later
        // makes exactly one of the two panels visible.
        alertView.findViewById(R.id.bad_rating_container).setVisibility(View.GONE);
        alertView.findViewById(R.id.layRatingEvaluate).setVisibility(View.GONE);
        alertView.findViewById(R.id.layRatingHelp).setVisibility(View.GONE);

        // The answer buttons pass codes to HandleRatingAnswerAsyncTask: 1 here, -1 for btnRateNo,
        // 0 for btnRateAfter and 99 for btnHelpNo. These are the same codes logRatingAnswer
        // labels, and each button then cancels the dialog.
        alertView.findViewById(R.id.btnRateYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HandleRatingAnswerAsyncTask(activity, db, appVersion).execute(1);
                alertDialog.cancel();
            }
        });
        alertView.findViewById(R.id.btnRateNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HandleRatingAnswerAsyncTask(activity, db, appVersion).execute(-1);
                alertDialog.cancel();
            }
        });
        alertView.findViewById(R.id.btnRateAfter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HandleRatingAnswerAsyncTask(activity, db, appVersion).execute(0);
                alertDialog.cancel();
            }
        });

        alertView.findViewById(R.id.btnHelpYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help-yes opens an email to the support address instead of starting the answer
                // task. The message/rfc822 type limits the chooser to apps that handle email, and
                // EXTRA_EMAIL takes an array of recipients.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString
                        (R.string.support_email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.email_subject));
                // If no app can take the intent, ActivityNotFoundException is logged and
                // swallowed, and the dialog is still canceled below.
                try {
                    activity.startActivity(Intent.createChooser(
                            emailIntent, activity.getString(R.string.send_email_action_title)));
                } catch (ActivityNotFoundException ex) {
                    Logger.logException(ex);
                    ex.printStackTrace();
                }
                alertDialog.cancel();
            }
        });
        alertView.findViewById(R.id.btnHelpNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HandleRatingAnswerAsyncTask(activity, db, appVersion).execute(99);
                alertDialog.cancel();
            }
        });

        alertView.findViewById(R.id.feedback_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the typed feedback to the Timber debug log and then hides the rating
                // container.
                Timber.d(((EditText)alertView.findViewById(R.id.feedback_text)).getText().toString());
                alertView.findViewById(R.id.rating_container).setVisibility(View.GONE);
                // The Handler is created on the click's thread, the main thread, and cancels the
                // dialog 1000 ms later, after the rating container has been hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.cancel();
                    }
                }, 1000);
            }
        });

        return alertDialog;
    }

    /**
     * Stores the chosen value in the static rating field, which is shared by every dialog this
     * class builds, then redraws all five stars and picks a panel. For rating 3, stars 1 to 3 get
     * star_black and stars 4 and 5 get star_border_black. Since 3 is below goodRating, the help
     * panel shows and the evaluate panel hides.
     */
    private static void setRating(int rating, View parentView) {
        DialogHelper.rating = rating;

        for (int i = minRating; i <= maxRating; i++) {
            // Ids are resolved by name the same way as in newInstanceAppEvaluationDialog, using
            // the parent view's context.
            ImageView iv = (ImageView) parentView.findViewById(parentView.getContext().getResources()
                    .getIdentifier("rating_" + i, "id", parentView.getContext().getPackageName()));
            if (i <= DialogHelper.rating) {
                iv.setImageResource(R.drawable.star_black);
            } else {
                iv.setImageResource(R.drawable.star_border_black);
            }
        }

        if (DialogHelper.rating >= goodRating) {
            parentView.findViewById(R.id.layRatingEvaluate).setVisibility(View.VISIBLE);
            parentView.findViewById(R.id.layRatingHelp).setVisibility(View.GONE);
        } else {
            parentView.findViewById(R.id.layRatingHelp).setVisibility(View.VISIBLE);
            parentView.findViewById(R.id.layRatingEvaluate).setVisibility(View.GONE);
        }
    }

    /**
     * Returned unshown. OK calls hide rather than dismiss, so the same instance can be shown again
     * with show().
     */
    public static MaterialDialog newInstanceRestoreCompleteDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .cancelable(true)
                .content(activity.getString(R.string.restore_completed_successfull))
                .title(activity.getString(R.string.restore_completed_successfull_title))
                .positiveText(android.R.string.ok)
                .callback(new MaterialDialog.SimpleCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.hide();
                    }
                })
                .build();
    }

    /**
     * Shares the title resource with the restore-complete dialog and differs only in its content
     * text.
     */
    public static MaterialDialog newInstanceNothingToRestoreDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .cancelable(true)
                .content(activity.getString(R.string.restore_nothing_to_restore))
                .title(activity.getString(R.string.restore_completed_successfull_title))
                .positiveText(android.R.string.ok)
                .callback(new MaterialDialog.SimpleCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.hide();
                    }
                })
                .build();
    }

    /**
     * Not cancelable and with no button text set, so the user cannot close it. The caller hides or
     * dismisses it when loading ends.
     */
    public static MaterialDialog newInstanceLoadingDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .cancelable(false)
                .callback(new MaterialDialog.SimpleCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.hide();
                    }
                })
                .customView(R.layout.view_progressbar_container)
                .build();
    }

    /**
     * Cancelable version that hides itself on OK; the overload below is not cancelable and hands
     * OK to the caller's callback instead.
     */
    public static MaterialDialog newInstanceFailSyncDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .cancelable(true)
                .content(activity.getString(R.string.sync_payment_fail))
                .title(activity.getString(R.string.sync_payment_fail_title))
                .positiveText(android.R.string.ok)
                .callback(new MaterialDialog.SimpleCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.hide();
                    }
                })
                .build();
    }

    /**
     * Because cancelable is false, the caller's onPositive is the only way the user leaves this
     * dialog.
     */
    public static MaterialDialog newInstanceFailSyncDialog(Activity activity, MaterialDialog.SimpleCallback simpleCallback) {
        return new MaterialDialog.Builder(activity)
                .cancelable(false)
                .content(activity.getString(R.string.sync_payment_fail))
                .title(activity.getString(R.string.sync_payment_fail_title))
                .positiveText(android.R.string.ok)
                .callback(simpleCallback)
                .build();
    }

    /**
     * Uses the AppCompat light alert theme explicitly and returns the dialog unshown; OK dismisses
     * it.
     */
    public static AlertDialog newInstanceDialogWeighingDateRecommendation(Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(activity.getString(R.string.number_of_week_weighing_recommendation))
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        return dialog.create();
    }

    /**
     * Same shape as the weighing recommendation dialog, with a different message.
     */
    public static AlertDialog newInstanceFailUpdateProfileAfterTwitterAssociation(Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(activity.getString(R.string.twitter_sync_fail_after_unlock))
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        return dialog.create();
    }

    /**
     * Gets its OK behavior from newInstanceDismissClickListener instead of an inline listener.
     */
    public static AlertDialog newInstanceInAppSubscriptionUnavailableDialog(Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(activity.getString(R.string.inapp_subscription_method_unavailable))
                .setPositiveButton(activity.getString(R.string.ok), newInstanceDismissClickListener());
        return dialog.create();
    }

    /**
     * Returns a new listener on each call; it dismisses whichever dialog it is attached to.
     */
    private static DialogInterface.OnClickListener newInstanceDismissClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
    }
}
