/*
 * Connects a MainActivity instance to the views of its layout. bind looks up each view by its
 * resource id in the given source, casts it to the type of the matching field and stores it on the
 * target. unbind later sets those same fields back to null. The two methods work through the same
 * list of fields, so they stay in step only while each field added to bind is also cleared in
 * unbind. Calls are expected in the order bind, then use of the fields, then unbind; reading a
 * field after unbind gives null.
 */
package com.jaldevel.android.view.viewcontroller;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldevel.android.R;

/**
 * The type parameter lets one binder serve MainActivity and any subclass. Because the fields are
 * written directly from this class, each of them must be visible within the package rather than
 * private.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of steps finds a required view by id in source, then casts it and assigns it. The
   * finder resolves lookups against source, so the same binder works whether source is the
   * activity itself or a root view. findRequiredView raises an error rather than returning null
   * when an id is absent, so binding stops at that point. Fields earlier in the sequence stay
   * assigned, while later ones keep their previous values.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it only holds the raw View between the find and the cast, and
    // nothing outside this method sees it.
    View view;
    // The quoted text names the target field and appears only in the error the finder raises when
    // R.id.toolbar is missing from source. A failure therefore points straight at the field that
    // needed the view.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView takes its result type from the field being assigned. If the layout puts a different
    // view class under this id, the cast fails here during binding rather than later at first use.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.drawer_layout_home, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout_home, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.text_navigation_drawer_profile_email, "field 'textNavigationDrawerProfileEmail'");
    target.textNavigationDrawerProfileEmail = finder.castView(view, R.id.text_navigation_drawer_profile_email, "field 'textNavigationDrawerProfileEmail'");
    view = finder.findRequiredView(source, R.id.button_navigation_expandable_count_on_us, "field 'buttonNavigationExpandableCountOnUs'");
    target.buttonNavigationExpandableCountOnUs = finder.castView(view, R.id.button_navigation_expandable_count_on_us, "field 'buttonNavigationExpandableCountOnUs'");
    // The pairing is made only by the id passed in this call:
    // R.id.button_navigation_expandable_content_up is what fills
    // buttonNavigationExpandableContent, whatever the two names suggest. Renaming the field means
    // editing this line and the matching line in unbind.
    view = finder.findRequiredView(source, R.id.button_navigation_expandable_content_up, "field 'buttonNavigationExpandableContent'");
    target.buttonNavigationExpandableContent = finder.castView(view, R.id.button_navigation_expandable_content_up, "field 'buttonNavigationExpandableContent'");
    view = finder.findRequiredView(source, R.id.button_navigation_expandable_alerts_and_configuration, "field 'buttonNavigationExpandableAlertsAndConfiguration'");
    target.buttonNavigationExpandableAlertsAndConfiguration = finder.castView(view, R.id.button_navigation_expandable_alerts_and_configuration, "field 'buttonNavigationExpandableAlertsAndConfiguration'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_diary, "field 'buttonNavigationDrawerDiary'");
    target.buttonNavigationDrawerDiary = finder.castView(view, R.id.button_navigation_drawer_diary, "field 'buttonNavigationDrawerDiary'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_suggest_menu, "field 'buttonNavigationDrawerSuggestMenu'");
    target.buttonNavigationDrawerSuggestMenu = finder.castView(view, R.id.button_navigation_drawer_suggest_menu, "field 'buttonNavigationDrawerSuggestMenu'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_evolution, "field 'buttonNavigationDrawerEvolution'");
    target.buttonNavigationDrawerEvolution = finder.castView(view, R.id.button_navigation_drawer_evolution, "field 'buttonNavigationDrawerEvolution'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_community, "field 'buttonNavigationDrawerCommunity'");
    target.buttonNavigationDrawerCommunity = finder.castView(view, R.id.button_navigation_drawer_community, "field 'buttonNavigationDrawerCommunity'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_nutritional_chat, "field 'buttonNavigationDrawerNutritionalChat'");
    target.buttonNavigationDrawerNutritionalChat = finder.castView(view, R.id.button_navigation_drawer_nutritional_chat, "field 'buttonNavigationDrawerNutritionalChat'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_nutritional_faq, "field 'buttonNavigationDrawerNutritionalFaq'");
    target.buttonNavigationDrawerNutritionalFaq = finder.castView(view, R.id.button_navigation_drawer_nutritional_faq, "field 'buttonNavigationDrawerNutritionalFaq'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_fitness_faq, "field 'buttonNavigationDrawerFitnessFaq'");
    target.buttonNavigationDrawerFitnessFaq = finder.castView(view, R.id.button_navigation_drawer_fitness_faq, "field 'buttonNavigationDrawerFitnessFaq'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_psychologist_tips, "field 'buttonNavigationDrawerPsychologictips'");
    target.buttonNavigationDrawerPsychologictips = finder.castView(view, R.id.button_navigation_drawer_psychologist_tips, "field 'buttonNavigationDrawerPsychologictips'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_general_faq, "field 'buttonNavigationDrawerGeneralFaq'");
    target.buttonNavigationDrawerGeneralFaq = finder.castView(view, R.id.button_navigation_drawer_general_faq, "field 'buttonNavigationDrawerGeneralFaq'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_nutritional_videos, "field 'buttonNavigationDrawerNutritionalVideos'");
    target.buttonNavigationDrawerNutritionalVideos = finder.castView(view, R.id.button_navigation_drawer_nutritional_videos, "field 'buttonNavigationDrawerNutritionalVideos'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_fitness_benginner, "field 'buttonNavigationDrawerFitnessBenginner'");
    target.buttonNavigationDrawerFitnessBenginner = finder.castView(view, R.id.button_navigation_drawer_fitness_benginner, "field 'buttonNavigationDrawerFitnessBenginner'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_fitness_advanced, "field 'buttonNavigationDrawerFitnessAdvanced'");
    target.buttonNavigationDrawerFitnessAdvanced = finder.castView(view, R.id.button_navigation_drawer_fitness_advanced, "field 'buttonNavigationDrawerFitnessAdvanced'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_success_cases, "field 'buttonNavigationDrawerSuccessCases'");
    target.buttonNavigationDrawerSuccessCases = finder.castView(view, R.id.button_navigation_drawer_success_cases, "field 'buttonNavigationDrawerSuccessCases'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_ds_blog, "field 'buttonNavigationDrawerDsBlog'");
    target.buttonNavigationDrawerDsBlog = finder.castView(view, R.id.button_navigation_drawer_ds_blog, "field 'buttonNavigationDrawerDsBlog'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_methodology, "field 'buttonNavigationDrawerMethodology'");
    target.buttonNavigationDrawerMethodology = finder.castView(view, R.id.button_navigation_drawer_methodology, "field 'buttonNavigationDrawerMethodology'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_team, "field 'buttonNavigationDrawerTeam'");
    target.buttonNavigationDrawerTeam = finder.castView(view, R.id.button_navigation_drawer_team, "field 'buttonNavigationDrawerTeam'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_recorded_meetings, "field 'buttonNavigationDrawerRecordedMeetings'");
    target.buttonNavigationDrawerRecordedMeetings = finder.castView(view, R.id.button_navigation_drawer_recorded_meetings, "field 'buttonNavigationDrawerRecordedMeetings'");
    view = finder.findRequiredView(source, R.id.button_navigation_drawer_invite_friends, "field 'buttonNavigationDrawerInviteFriends'");
    target.buttonNavigationDrawerInviteFriends = finder.castView(view, R.id.button_navigation_drawer_invite_friends, "field 'buttonNavigationDrawerInviteFriends'");
    // From here the lookups switch from drawer buttons to containers. The scroll view, the two
    // layouts and the progress bar are bound the same way and are just as required, so the layout
    // must define all of them even if a screen never shows one.
    view = finder.findRequiredView(source, R.id.scroll_navigation_drawer, "field 'scrollNavigationDrawer'");
    target.scrollNavigationDrawer = finder.castView(view, R.id.scroll_navigation_drawer, "field 'scrollNavigationDrawer'");
    view = finder.findRequiredView(source, R.id.layout_navigation_drawer_count_on_us_container, "field 'relative_count_on_us'");
    target.relative_count_on_us = finder.castView(view, R.id.layout_navigation_drawer_count_on_us_container, "field 'relative_count_on_us'");
    view = finder.findRequiredView(source, R.id.layout_navigation_drawer_content_container, "field 'relative_content'");
    target.relative_content = finder.castView(view, R.id.layout_navigation_drawer_content_container, "field 'relative_content'");
    // This is the last lookup, so a missing or wrongly typed progress bar aborts binding only
    // after every field above has already been set.
    view = finder.findRequiredView(source, R.id.smooth_progress_bar_circular, "field 'mCircularProgressBar'");
    target.mCircularProgressBar = finder.castView(view, R.id.smooth_progress_bar_circular, "field 'mCircularProgressBar'");
  }

  /**
   * Clears every field that bind assigned, in the same order, so the activity no longer holds
   * references to the views. It only nulls the target's fields and does nothing to the view
   * objects themselves.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.drawerLayout = null;
    target.textNavigationDrawerProfileEmail = null;
    target.buttonNavigationExpandableCountOnUs = null;
    target.buttonNavigationExpandableContent = null;
    target.buttonNavigationExpandableAlertsAndConfiguration = null;
    target.buttonNavigationDrawerDiary = null;
    target.buttonNavigationDrawerSuggestMenu = null;
    target.buttonNavigationDrawerEvolution = null;
    target.buttonNavigationDrawerCommunity = null;
    target.buttonNavigationDrawerNutritionalChat = null;
    target.buttonNavigationDrawerNutritionalFaq = null;
    target.buttonNavigationDrawerFitnessFaq = null;
    target.buttonNavigationDrawerPsychologictips = null;
    target.buttonNavigationDrawerGeneralFaq = null;
    target.buttonNavigationDrawerNutritionalVideos = null;
    target.buttonNavigationDrawerFitnessBenginner = null;
    target.buttonNavigationDrawerFitnessAdvanced = null;
    target.buttonNavigationDrawerSuccessCases = null;
    target.buttonNavigationDrawerDsBlog = null;
    target.buttonNavigationDrawerMethodology = null;
    target.buttonNavigationDrawerTeam = null;
    target.buttonNavigationDrawerRecordedMeetings = null;
    target.buttonNavigationDrawerInviteFriends = null;
    target.scrollNavigationDrawer = null;
    target.relative_count_on_us = null;
    target.relative_content = null;
    // A newly bound field that is not also cleared here keeps pointing at the old view after
    // unbinding, while every other field reads null.
    target.mCircularProgressBar = null;
  }
}
