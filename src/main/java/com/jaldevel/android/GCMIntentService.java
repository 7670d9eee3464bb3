/*
 * Runs scheduled background tasks and picks the work from the task tag. The tags cover the gallery
 * update and download, a language upload, meeting reminder and watching calls, community follows,
 * posts, reports and profile edits, settings opt-ins, and meeting starring. Arguments travel in
 * the params extras. Each branch returns its service's result code, or asks for a reschedule when
 * a direct API call throws. Unknown tags and any other exception end in RESULT_SUCCESS, so the
 * scheduler does not retry them.
 */
package com.jaldevel.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaldevel.android.community.CommunityService;
import com.jaldevel.android.meetings.ACTIONS;
import com.jaldevel.android.meetings.MeetingsServiceImpl;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.V2ProgramApiEntities;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;


import timber.log.Timber;

public class GCMIntentService extends GcmTaskService {
	private static final String TAG = GCMIntentService.class.getName();

    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
    }

    @Override
    public int onRunTask(TaskParams params) {
        Context context = getApplicationContext();
        try {
            String tag = params.getTag();
            // Gallery tasks return before the extras are read, so they run without any extras
            // attached.
            if (tag.equals("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_UPDATE_GALLERY")) {
                return Injector.provideAccomplishmentService(context).updateMediaGallery();
            } else if (tag.equals("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_DOWNLOAD_GALLERY")) {
                return Injector.provideAccomplishmentService(context).downloadMediaGallery();
            }
            Bundle args = params.getExtras();
            // A thrown upload returns RESULT_RESCHEDULE so the scheduler retries it, while success
            // falls through to RESULT_SUCCESS at the end.
            if (tag.equals("com.jaldevel.android.intent.ACTION_SETTINGS_POST_LANGUAGE")) {
                String language = args.getString(Intent.EXTRA_TEXT);
                V2ProgramApiEntities.SettingsBody body = new V2ProgramApiEntities.SettingsBody();
                body.lang = language;
                V2ProgramApi api = Injector.provideDSProgramApi();
                try {
                    api.putLanguageSetting(body);
                } catch (Exception e){
                    return GcmNetworkManager.RESULT_RESCHEDULE;
                }
            } else if (tag.startsWith(ACTIONS.INSTANCE.getACTION_MEETINGS_POST_REMINDER())) {
                return new MeetingsServiceImpl(context).sendReminderToServer(args);
            } else if (tag.startsWith(ACTIONS.INSTANCE.getACTION_MEETINGS_POST_REGISTER_WATCHING())) {
                return new MeetingsServiceImpl(context).sendRegisterWatchingToServer(args);
            } else if (tag.startsWith(ACTIONS.INSTANCE.getACTION_MEETINGS_POST_REMOVE_REMINDER())) {
                return new MeetingsServiceImpl(context).removeReminderFromServer(args);
            } else {
                CommunityService communityService = Injector.provideCommunityService(context);
                // Follow, unfollow, delete, post and report tags match by prefix, while the three
                // edit tags must match exactly.
                if (tag.startsWith("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_")) {
                    return communityService.sendFollowToServer(args);
                } else if (tag.startsWith("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_")) {
                    return communityService.sendUnfollowToServer(args);
                } else if (tag.startsWith("com.jaldevel.android.intent.ACTION_COMMUNITY_DELETE_POST_")) {
                    return communityService.sendDeletePostToServer(args);
                } else if (tag.startsWith("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_")) {
                    return communityService.sendPostToServer(args);
                } else if (tag.startsWith("com.jaldevel.android.intent.ACTION_COMMUNITY_REPORT_ABUSE_")) {
                    return communityService.sendReportPostToServer(args);
                } else if (tag.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_EDIT_NAME")) {
                    return communityService.sendEditNameToServer(args);
                } else if (tag.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_EDIT_GOAL")) {
                    return communityService.sendEditGoalToServer(args);
                } else if (tag.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_EDIT_ABOUT_ME")) {
                    return communityService.sendEditAboutToServer(args);
                } else if (tag.startsWith("com.jaldevel.android.intent.ACTION_SETTINGS_TOGGLE_OPTIN_")) {
                    // The opt-in call's result is not used, so this branch reports success
                    // whatever the settings service does.
                    Injector.provideSettingsService(context).sendOptionToServer(args);
                } else if (tag.startsWith("com.jaldevel.android.intent.ACTION_MEETING_STAR_")) {
                    // A missing "id" extra yields -1, which skips the request and ends in
                    // RESULT_SUCCESS instead of a retry.
                    Long id = args.getLong("id", -1);
                    if (id != -1) {
                        // The request runs synchronously, so a failed call asks for a reschedule.
                        try {
                            Injector.provideMeetingsApi().starMeeting(id).execute();
                        } catch (Exception e) {
                            return GcmNetworkManager.RESULT_RESCHEDULE;
                        }
                    }
                } else if (tag.startsWith("com.jaldevel.android.intent.ACTION_MEETING_UNSTAR_")) {
                    // Same as starring: a failed synchronous call asks for a reschedule, and a
                    // missing id succeeds without any request.
                    Long id = args.getLong("id", -1);
                    if (id != -1) {
                        try {
                            Injector.provideMeetingsApi().unstarMeeting(id).execute();
                        } catch (Exception e) {
                            return GcmNetworkManager.RESULT_RESCHEDULE;
                        }
                    }
                }
            }

            return GcmNetworkManager.RESULT_SUCCESS;
        } catch (Exception e) {
            // Logged under the class name; the task then returns success below, so the scheduler
            // drops it rather than retrying.
            Timber.tag(TAG).e(e, "GCMIntentServiceFail");
        }
        return GcmNetworkManager.RESULT_SUCCESS;
    }

}
