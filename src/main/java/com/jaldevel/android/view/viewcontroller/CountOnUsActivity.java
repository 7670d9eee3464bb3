/*
 * Shows a menu of up to five help options and opens the chosen one as a wrapper fragment inside
 * count_on_us_container, retitling the action bar to match. Which options appear depends on the
 * current user's plan, checked once in onCreate through showButtonsByUserPermission. Each wrapper
 * is built with the container id and true. onBackPressed restores the menu's title after the back
 * navigation runs.
 */
package com.jaldevel.android.view.viewcontroller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.model.User;
import com.jaldevel.android.util.FragmentUtils;

public class CountOnUsActivity extends VolleyActivity implements View.OnClickListener {

    private LinearLayout buttonCountOnUsNutritionalChat;
    private LinearLayout buttonCountOnUsRecordedMeetings;
    private LinearLayout buttonCountOnUsNutritionalFaq;
    private LinearLayout buttonCountOnUsFitnessFaq;
    private LinearLayout buttonCountOnUsPsychologicTips;

    private void assignViews() {

        buttonCountOnUsNutritionalChat = (LinearLayout) findViewById(R.id.button_count_on_us_nutritional_chat);
        buttonCountOnUsRecordedMeetings = (LinearLayout) findViewById(R.id.button_count_on_us_recorded_meetings);
        buttonCountOnUsNutritionalFaq = (LinearLayout) findViewById(R.id.button_count_on_us_nutritional_faq);
        buttonCountOnUsFitnessFaq = (LinearLayout) findViewById(R.id.button_count_on_us_fitness_faq);
        buttonCountOnUsPsychologicTips = (LinearLayout) findViewById(R.id.button_count_on_us_psychologic_tips);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when restoring state, so a recreated activity does not set the title here.
        if(savedInstanceState==null) {
            getSupportActionBar().setTitle(getString(R.string.toolbar_count_on_us));
        }
        assignViews();
        // Must follow assignViews, because it changes the visibility of the fields that
        // assignViews fills. Listeners are still attached to hidden buttons, but a button that is
        // GONE cannot be clicked.
        showButtonsByUserPermission();
        buttonCountOnUsNutritionalChat.setOnClickListener(this);
        buttonCountOnUsRecordedMeetings.setOnClickListener(this);
        buttonCountOnUsNutritionalFaq.setOnClickListener(this);
        buttonCountOnUsFitnessFaq.setOnClickListener(this);
        buttonCountOnUsPsychologicTips.setOnClickListener(this);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Runs after super.onBackPressed, so the menu title is set once the back navigation has
        // happened.
        getSupportActionBar().setTitle(getString(R.string.toolbar_count_on_us));

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_count_on_us;
    }

    @Override
    public void onClick(View v) {
        // One transaction is opened for every click and committed after the switch. A click whose
        // id matches no case commits it empty.
        FragmentTransaction fragmentTransaction = FragmentUtils.ensureTransaction(getSupportFragmentManager());

        // Each case passes count_on_us_container both as the attach target and to the wrapper's
        // newInstance, together with true. FitnessFaqWrapperFragment, for example, uses that id to
        // choose its analytics origin and the flag to decide whether its web view joins the back
        // stack.
        switch (v.getId()) {
            case R.id.button_count_on_us_nutritional_chat:
                getSupportActionBar().setTitle(getString(R.string.navigation_drawer_nutritional_chat));
                FragmentUtils.attachFragment(fragmentTransaction, R.id.count_on_us_container, NutritionalChatWrapperFragment.newInstance(R.id.count_on_us_container, true), "nutritional_faq_wrapper_fragment");
                break;
            case R.id.button_count_on_us_recorded_meetings:
                getSupportActionBar().setTitle(getString(R.string.navigation_drawer_recorded_meetings));
                FragmentUtils.attachFragment(fragmentTransaction, R.id.count_on_us_container, RecordedMeetingsWrapperFragment.newInstance(R.id.count_on_us_container, true), "recorded_meetings_fragment");
                break;
            case R.id.button_count_on_us_nutritional_faq:
                getSupportActionBar().setTitle(getString(R.string.navigation_drawer_nutricional_faq));
                FragmentUtils.attachFragment(fragmentTransaction, R.id.count_on_us_container, NutritionalFaqWrapperFragment.newInstance(R.id.count_on_us_container, true), "nutritional_faq_wrapper_fragment");
                break;
            case R.id.button_count_on_us_fitness_faq:
                getSupportActionBar().setTitle(getString(R.string.navigation_drawer_fitness_faq));
                FragmentUtils.attachFragment(fragmentTransaction, R.id.count_on_us_container, FitnessFaqWrapperFragment.newInstance(R.id.count_on_us_container, true), FitnessFaqWrapperFragment.TAG);
                break;
            case R.id.button_count_on_us_psychologic_tips:
                getSupportActionBar().setTitle(getString(R.string.navigation_drawer_psychologist_tips));
                FragmentUtils.attachFragment(fragmentTransaction, R.id.count_on_us_container, PsychologistTipsWrapperFragment.newInstance(R.id.count_on_us_container, true), "psychologist_tips_wrapper_fragment");
                break;
        }
        FragmentUtils.commitTransactions(fragmentTransaction);
    }

    /**
     * Hides options by plan. An economic user keeps only the nutritional FAQ button, and a VIP
     * user whose features lack meetings loses only the recorded meetings button. Example: a
     * non-economic VIP user with meetings sees all five options, while an economic user sees one.
     */
    public void showButtonsByUserPermission (){
        User user = DSApplication.getProfile().getUser();
        if (user.isEconomic()) {
            buttonCountOnUsNutritionalChat.setVisibility(View.GONE);
            buttonCountOnUsRecordedMeetings.setVisibility(View.GONE);
            buttonCountOnUsFitnessFaq.setVisibility(View.GONE);
            buttonCountOnUsPsychologicTips.setVisibility(View.GONE);
        }
        if (user.isVip() && !user.getFeature().isMeetings()){
            buttonCountOnUsRecordedMeetings.setVisibility(View.GONE);
        }
        if (user.isVip() && user.getFeature().isMeetings()){

        }
    }

}
