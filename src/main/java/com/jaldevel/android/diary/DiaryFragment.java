/*
 * Plain diary fragment that adds only factory methods to BaseDiaryFragment. Both factories pack
 * the item diary payload, expandable flag, plan, remote config and user through getBundle.
 */
package com.jaldevel.android.diary;

import android.os.Bundle;

import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.diary.base.BaseDiaryFragment;
import com.jaldevel.android.network.DSLocalBroadcastManager;

public class DiaryFragment extends BaseDiaryFragment {

    public static DiaryFragment newInstance(ItemDiary itemDiary, boolean isExpandableContainerVisible,
                                            Plan plan, RemoteConfig remoteConfig, User user) {

        Bundle args = getBundle(isExpandableContainerVisible, plan, remoteConfig, user,
                DSLocalBroadcastManager.newPayloadBundle(itemDiary));

        DiaryFragment diaryFragment = new DiaryFragment();
        diaryFragment.setArguments(args);
        return diaryFragment;
    }

    /**
     * Variant for returning from a purchase flow. It adds the subscription result code to the same
     * bundle.
     */
    public static DiaryFragment newInstance(ItemDiary itemDiary, boolean isExpandableContainerVisible,
                                            Plan plan, RemoteConfig remoteConfig, User user, int subscriptionSuccess) {

        Bundle args = getBundle(isExpandableContainerVisible, plan, remoteConfig, user,
                DSLocalBroadcastManager.newPayloadBundle(itemDiary));

        // Uses the same key as the detox fragment, so the base class can read it the same way for
        // either subclass.
        args.putInt("EXTRA_SUBSCRIPTION_SUCCESS", subscriptionSuccess);

        DiaryFragment diaryFragment = new DiaryFragment();
        diaryFragment.setArguments(args);
        return diaryFragment;
    }
}
