/*
 * Static helpers that build Android dialogs from string resources, using either MaterialDialog or
 * AppCompat AlertDialog. The build* methods create the dialog and show it at once. The
 * newInstance* methods return a dialog that has not been shown, so the caller must call show().
 * The rating flow chains three dialogs. The first dialog's yes and no answers are logged to
 * analytics, and each answer opens a follow-up dialog. Each button of a follow-up dialog starts a
 * HandleRatingAnswerAsyncTask with its own integer. The class keeps no state between calls.
 */
package com.jaldevel.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.R;
import com.jaldevel.android.model.DBHelper;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.view.task.HandleRatingAnswerAsyncTask;

public class DialogUtils {

    /**
     * The porcao text is put into the title resource with String.format, so that resource needs a
     * matching placeholder. OK and Cancel presses go to the caller's callback. Because the dialog
     * is cancelable, back or an outside tap can close it without any button being chosen.
     */
    public static void buildRemoveFoodRecipeDialog(Activity activity, String porcao, MaterialDialog.Callback callback) {
        new MaterialDialog.Builder(activity)
                        .title(String.format(activity.getString(R.string.dialog_remove_food_recipe_title), porcao))
                        .content(activity.getString(R.string.dialog_remove_food_recipe_description))
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .cancelable(true)
                        .callback(callback)
                        .build()
                        .show();
    }

    /**
     * Works the same way as the food recipe removal dialog, but uses the exercise title and
     * description resources, again with porcao formatted into the title.
     */
    public static void buildRemoveExerciseDialog(Activity activity, String porcao, MaterialDialog.Callback callback) {
        new MaterialDialog.Builder(activity)
                .title(String.format(activity.getString(R.string.dialog_remove_exercise_title), porcao))
                .content(activity.getString(R.string.dialog_remove_exercise_description))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .cancelable(true)
                .callback(callback)
                .build()
                .show();
    }

    /**
     * Title and message are used as given, with no resource lookup. Only an OK button is offered,
     * so the callback can only see a positive press.
     */
    public static void buildErrorDialog(Activity activity, String title, String message, MaterialDialog.Callback callback) {
        new MaterialDialog.Builder(activity)
                .title(title)
                .content(message)
                .positiveText(android.R.string.ok)
                .cancelable(true)
                .callback(callback)
                .build()
                .show();
    }

    /**
     * Logout confirmation with fixed title and description resources and no formatting. OK and
     * Cancel go to the caller's callback.
     */
    public static void buildLogoutDialog(Activity activity, MaterialDialog.Callback callback) {
        new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.dialog_remove_logout_title))
                .content(activity.getString(R.string.dialog_remove_logout_description))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .cancelable(true)
                .callback(callback)
                .build()
                .show();
    }

    /**
     * Uses AppCompat AlertDialog instead of MaterialDialog. Because setCancelable(false) is set,
     * back and outside taps do nothing, and the user must answer yes or no. Only yes reaches the
     * caller's listener.
     */
    public static void buildConfirmAddMealInDiaryDialog(Activity activity, String porcao, DialogInterface.OnClickListener callback) {
        new AlertDialog.Builder(activity, R.style.dialogStyle)
                .setMessage(String.format(activity.getString(R.string.wish_adding_meal_to_diary), porcao))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.yes), callback)
                .setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "No" does no work beyond closing the dialog as a cancellation.
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    /**
     * The dialog handles itself: its own callback dismisses it on the positive button, so the
     * caller passes nothing but the activity.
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

    public static final int RATE_US_DIALOG = 1;
    public static final int HELP_US_IMPROVE_DIALOG = 2;

    /**
     * Each call returns a new listener that only dismisses its dialog. The three single-button
     * AlertDialogs at the end of the class share it.
     */
    private static DialogInterface.OnClickListener newInstanceDismissClickListener(){
        return new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                };
    }

    /**
     * Reached from the "no" answer of the evaluation dialog. It is not cancelable, so one of its
     * two buttons must be pressed. The positive button passes 999 to HandleRatingAnswerAsyncTask
     * and then offers an email chooser. The negative button passes 99.
     */
    public static AlertDialog newInstanceHelpUsImproveDialog(final Activity activity, final DBHelper db, final String appVersion) {
        DialogInterface.OnClickListener positiveBtnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The task is started before the email intent, so the answer is recorded even when
                // no app can send mail.
                new HandleRatingAnswerAsyncTask(activity, db, appVersion).execute(999);

                // The message/rfc822 type limits the chooser to apps that declare email handling.
                // The recipient comes from the support_email resource.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.support_email)});
                i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.email_subject));

                // If no activity can handle the chooser, the exception is caught and the dialog
                // closes with nothing opened.
                try {
                    activity.startActivity(Intent.createChooser(i, activity.getString(R.string.send_email_action_title)));
                } catch (ActivityNotFoundException e) {

                }
            }
        };

        DialogInterface.OnClickListener negativeBtnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new HandleRatingAnswerAsyncTask(activity, db, appVersion).execute(99);
            }
        };

        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(activity.getString(R.string.help_us_improve))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.send_suggestion), positiveBtnClickListener)
                .setNegativeButton(activity.getString(R.string.not_now), negativeBtnClickListener).create();

        return alertDialog;
    }

    /**
     * Entry point of the rating flow. Yes logs 1 to GoogleAnalyticsManager and shows the positive
     * dialog. No logs -1 and shows the help-us-improve dialog. Neither button here starts
     * HandleRatingAnswerAsyncTask; only the follow-up dialogs do.
     */
    public static AlertDialog newInstanceAppEvaluationDialog(final Activity activity, final DBHelper db, final String appVersion) {
        DialogInterface.OnClickListener positiveBtnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GoogleAnalyticsManager.logRatingLikeAnswer(activity, 1);
                // The follow-up dialog is built and shown from inside the click handler, while the
                // AlertDialog button closes the current dialog.
                newInstanceAppEvaluationPositiveDialog(activity, db, appVersion).show();
            }
        };

        DialogInterface.OnClickListener negativeBtnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GoogleAnalyticsManager.logRatingLikeAnswer(activity, -1);
                newInstanceHelpUsImproveDialog(activity, db, appVersion).show();
            }
        };

        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(activity.getString(R.string.enjoying_the_app))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.yes), positiveBtnClickListener)
                .setNegativeButton(activity.getString(R.string.no), negativeBtnClickListener).create();

        return alertDialog;
    }

    /**
     * Three answers go to HandleRatingAnswerAsyncTask: yes passes 1, no passes -1 and evaluate
     * later passes 0. For example, yes on the first dialog and then evaluate later logs 1 to
     * analytics and runs the task with 0.
     */
    public static AlertDialog newInstanceAppEvaluationPositiveDialog(final Activity activity, final DBHelper db, final String appVersion) {
        DialogInterface.OnClickListener positiveBtnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new HandleRatingAnswerAsyncTask(activity, db, appVersion).execute(1);
            }
        };

        DialogInterface.OnClickListener negativeBtnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new HandleRatingAnswerAsyncTask(activity, db, appVersion).execute(-1);
            }
        };

        DialogInterface.OnClickListener neutralBtnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new HandleRatingAnswerAsyncTask(activity, db, appVersion).execute(0);
            }
        };

        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(activity.getString(R.string.how_about_to_rate_us))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.yes), positiveBtnClickListener)
                .setNegativeButton(activity.getString(R.string.no), negativeBtnClickListener)
                .setNeutralButton(activity.getString(R.string.evaluate_later), neutralBtnClickListener)
                .create();

        return alertDialog;
    }

    /**
     * The positive button calls hide() instead of dismiss(). This keeps the dialog object alive,
     * so the caller can show the same instance again.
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
                }).build();
    }

    /**
     * Same as the restore-complete dialog except for the content text. It reuses the
     * restore-complete title resource.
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
                }).build();
    }

    /**
     * A blocking progress dialog built from a custom layout, with no title, text or buttons. Since
     * it is not cancelable, the user cannot close it, and the caller must hide or dismiss it when
     * the work finishes.
     */
    public static MaterialDialog newInstanceLoadingDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .cancelable(false)
                .callback(new MaterialDialog.SimpleCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.hide();
                    }
                }).customView(R.layout.view_progressbar_container).build();
    }

    /**
     * Cancelable notice with an OK button that hides the dialog, in the same way as the restore
     * dialogs.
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
                }).build();
    }

    /**
     * Single-button info dialog. setCancelable is not called, so the AlertDialog default lets back
     * or an outside tap close it. OK dismisses it through the shared listener.
     */
    public static AlertDialog newInstanceDialogWeighingDateRecommendation(final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(activity.getString(R.string.number_of_week_weighing_recommendation))
                .setPositiveButton(activity.getString(R.string.ok), newInstanceDismissClickListener())
                .create();

        return alertDialog;
    }

    /**
     * Same single-OK pattern, showing the twitter_sync_fail_after_unlock message.
     */
    public static AlertDialog newInstanceFailUpdateProfileAfterTwitterAssociation(final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(activity.getString(R.string.twitter_sync_fail_after_unlock))
                .setPositiveButton(activity.getString(R.string.ok), newInstanceDismissClickListener())
                .create();

        return alertDialog;
    }

    /**
     * Same single-OK pattern, showing the in-app subscription unavailable message.
     */
    public static AlertDialog newInstanceInAppSubscriptionUnavailableDialog(Activity activity){
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(activity.getString(R.string.inapp_subscription_method_unavailable))
                .setPositiveButton(activity.getString(R.string.ok), newInstanceDismissClickListener())
                .create();

        return alertDialog;
    }
}
