/*
 * Event carrying the loaded main data and whether this is the first load.
 */
package com.jaldevel.android.model;

/**
 * Event when the profile data was received.
 *
 */
public class ProfileLoaded {
	private boolean mFirstLoad;
	private Profile mProfile;
	private MainData mMainData;

	/**
	 * Built this way, getData returns null and getFirstLoad returns false.
	 */
	public ProfileLoaded(Profile profile){
		this.mProfile = profile;
	}

	public ProfileLoaded(MainData data, boolean firstLoad) {
		mMainData = data;
		mFirstLoad = firstLoad;
	}

	public MainData getData() {
		return mMainData;
	}

	public boolean getFirstLoad() {
		return mFirstLoad;
	}
}
