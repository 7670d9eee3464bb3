/*
 * Contract between the profile screen and its data source. getLoggedProfileId reports through its
 * own callback. Profile load and refresh results go to callbacks set by registerListeners until
 * unregisterListeners is called.
 */
package com.jaldevel.android.community;

public interface PublicProfileInteractor {

    interface InteractorCallbacks {
        void onPublicProfile(Profile profile);

        void onPublicProfileFail(Throwable throwable);

        void onUpdatePublicProfile(Profile updatedPublicDetails);

        void onUpdatePublicProfileFail(Throwable throwable);
    }

    interface GetLoggedProfileIdCallbacks{
        void onLoggedProfileIdSuccess(String loggedProfileId);
        void onLoggedProfileIdFailure(String error);
    }
    void getLoggedProfileId(GetLoggedProfileIdCallbacks callback);

    void getPublicProfile(String profileId, int quantity);

    void updatePublicProfile(String profileId, int quantity);

    void registerListeners(InteractorCallbacks callbacks);

    void unregisterListeners();

}
