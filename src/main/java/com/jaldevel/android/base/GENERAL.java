package com.jaldevel.android.base;

/**
 * General constants. The sale-point names are both the keys of RemoteConfig's sale point flows
 * (RemoteConfigHelper) and the analytics list names of the subscription funnels; the ad units are
 * handed to the ad views by AdsHelper.
 */
public class GENERAL {

    // Sale points / analytics list names.
    public static final String ONBOARD_SUBSCRIBE = "onboard-assine";
    public static final String DIARY_SUBSCRIBE = "diario-assine";
    public static final String DIARY_HEALTHY_RECOMMENDATIONS = "diario-carinhas";
    public static final String DIARY_SEE_SUGGESTIONS = "diario-cardapio-cadeado";
    public static final String DIARY_FREE_TRIAL_CARD = "diario-freetrial";
    public static final String MENU_SUGGESTIONS = "menu-cardapio-cadeado";
    public static final String MENU_CHAT = "menu-chat-cadeado";
    public static final String COMMUNITY_SUBSCRIBE = "comunidade-assine";
    public static final String MEETINGS = "reunioes";

    // Sharing.
    public static final String facebookDefaultShareImageUrl = "https://www.app-host.example/content/images/facebook/ds_smile.png";
    public static final String share_facebook_applink = "http://app-link.example/ds";

    // Ad units.
    public static final String adunit_leader_board = "ADUNIT_LEADER_BOARD_PLACEHOLDER";
    public static final String adunit_medium = "ADUNIT_MEDIUM_PLACEHOLDER";
    public static final String adunit_full = "ADUNIT_FULL_PLACEHOLDER";
    public static final String adunit_native_2_1 = "ADUNIT_NATIVE_2_1_PLACEHOLDER";
}
