/*
 * Shows a menu of support options. Each option is a clickable row that opens its own wrapper
 * fragment in count_on_us_container and sets a matching action bar title. The layout used and the
 * rows hidden depend on the ALLOW_CONTACT_US flag and on the current user's plan and features,
 * read from the application profile. Each click builds one fragment transaction, adds at most one
 * fragment to it and commits it through FragmentUtils. Every wrapper is created with its back
 * stack flag set to true. onBackPressed restores the menu title after going back.
 */
package com.jaldevel.android.content;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.base.VolleyActivity;
import com.jaldevel.android.data.User;
import com.jaldevel.android.fitness.FitnessFaqWrapperFragment;
import com.jaldevel.android.util.FlavorContants;
import com.jaldevel.android.util.FragmentUtils;

public class CountOnUsActivity extends VolleyActivity implements View.OnClickListener {

    private LinearLayout buttonCountOnUsNutritionalChat;
    private LinearLayout buttonCountOnUsRecordedMeetings;
    private LinearLayout buttonCountOnUsNutritionalFaq;
    private LinearLayout buttonCountOnUsFitnessFaq;
    private LinearLayout buttonCountOnUsPsychologicTips;

    /**
     * Without contact-us, economic users get the smartnutri layout and everyone else gets the
     * smartnutri premium layout; with contact-us, everyone gets the full layout. For example, an
     * economic user in a build where ALLOW_CONTACT_US is false gets
     * activity_count_on_us_smartnutri.
     */
    @Override
    protected int getLayoutResource() {
        User user = DSApplication.getProfile().getUser();
        if (!FlavorContants.ALLOW_CONTACT_US && user.isEconomic())
            return R.layout.activity_count_on_us_smartnutri;
        if (!FlavorContants.ALLOW_CONTACT_US)
            return R.layout.activity_count_on_us_smartnutri_premium;
        return R.layout.activity_count_on_us;
    }

    /**
     * All five rows are looked up here and then given listeners, so each of the three layouts
     * above has to contain all five ids.
     */
    private void assignViews() {
        buttonCountOnUsNutritionalChat = (LinearLayout) findViewById(R.id.button_count_on_us_nutritional_chat);
        buttonCountOnUsRecordedMeetings = (LinearLayout) findViewById(R.id.button_count_on_us_recorded_meetings);
        buttonCountOnUsNutritionalFaq = (LinearLayout) findViewById(R.id.button_count_on_us_nutritional_faq);
        buttonCountOnUsFitnessFaq = (LinearLayout) findViewById(R.id.button_count_on_us_fitness_faq);
        buttonCountOnUsPsychologicTips = (LinearLayout) findViewById(R.id.button_count_on_us_psychologic_tips);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; a recreated activity does not reset the title here.
        if (savedInstanceState == null)
            getSupportActionBar().setTitle(getString(R.string.toolbar_count_on_us));
        assignViews();
        // Rows are hidden before their listeners are set. A hidden row keeps its listener but
        // cannot be tapped while it is GONE.
        showButtonsByUserPermission();
        buttonCountOnUsNutritionalChat.setOnClickListener(this);
        buttonCountOnUsRecordedMeetings.setOnClickListener(this);
        buttonCountOnUsNutritionalFaq.setOnClickListener(this);
        buttonCountOnUsFitnessFaq.setOnClickListener(this);
        buttonCountOnUsPsychologicTips.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the back navigation, so popping a wrapper fragment brings back the menu
        // title.
        getSupportActionBar().setTitle(getString(R.string.toolbar_count_on_us));
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The transaction is created before the switch, so a click on an id with no case commits
        // an empty transaction.
        FragmentTransaction transaction = FragmentUtils.ensureTransaction(fragmentManager);
        switch (v.getId()) {
            case R.id.button_count_on_us_nutritional_chat:
                getSupportActionBar().setTitle(getString(R.string.navigation_drawer_nutritional_chat));
                FragmentUtils.attachFragment(transaction, R.id.count_on_us_container, NutritionalChatWrapperFragment.newInstance(R.id.count_on_us_container, true), "nutritional_faq_wrapper_fragment");
                break;

            case R.id.button_count_on_us_recorded_meetings:
                getSupportActionBar().setTitle(getString(R.string.navigation_drawer_recorded_meetings));
                // Passing the container id and true makes the wrapper replace this same container
                // with its web page and push a back stack entry.
                FragmentUtils.attachFragment(transaction, R.id.count_on_us_container, CollectionMeetingsWrapperFragment.newInstance(R.id.count_on_us_container, true), CollectionMeetingsWrapperFragment.TAG);
                break;

            case R.id.button_count_on_us_nutritional_faq:
                getSupportActionBar().setTitle(getString(R.string.navigation_drawer_nutricional_faq));
                FragmentUtils.attachFragment(transaction, R.id.count_on_us_container, NutritionalFaqWrapperFragment.newInstance(R.id.count_on_us_container, true), "nutritional_faq_wrapper_fragment");
                break;

            case R.id.button_count_on_us_fitness_faq:
                getSupportActionBar().setTitle(getString(R.string.navigation_drawer_fitness_faq));
                FragmentUtils.attachFragment(transaction, R.id.count_on_us_container, FitnessFaqWrapperFragment.newInstance(R.id.count_on_us_container, true), "fitness_faq_wrapper_fragment");
                break;

            case R.id.button_count_on_us_psychologic_tips:
                getSupportActionBar().setTitle(getString(R.string.navigation_drawer_psychologist_tips));
                FragmentUtils.attachFragment(transaction, R.id.count_on_us_container, PsychologistTipsWrapperFragment.newInstance(R.id.count_on_us_container, true), "psychologist_tips_wrapper_fragment");
                break;
        }
        FragmentUtils.commitTransactions(transaction);
    }

    /**
     * Economic users lose the nutritional chat row. Economic users in builds without contact-us
     * also lose recorded meetings, as do VIP users whose features lack meetings. Rows are only
     * ever hidden here, never shown. For example, a VIP user without the meetings feature keeps
     * the chat row but loses recorded meetings.
     */
    public void showButtonsByUserPermission() {
        User user = DSApplication.getProfile().getUser();
        if (user.isEconomic())
            buttonCountOnUsNutritionalChat.setVisibility(View.GONE);
        if (!FlavorContants.ALLOW_CONTACT_US && user.isEconomic())
            buttonCountOnUsRecordedMeetings.setVisibility(View.GONE);
        if (user.isVip() && !user.getFeature().isMeetings())
            buttonCountOnUsRecordedMeetings.setVisibility(View.GONE);
    }

}
