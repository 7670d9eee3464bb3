/*
 * Connects SettingsFragment to its layout. The constructor looks up each required view by id,
 * assigns it to a fragment field when one exists, and attaches debounced click listeners or
 * checked-change listeners that call fragment handlers. Every view that receives a listener is
 * also kept in a field of this class. unbind uses those fields to detach the listeners and clear
 * the fragment's fields, and it may run only once.
 */
package com.jaldevel.android.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevel.android.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and a second unbind detects that.
   */
  private SettingsFragment target;

  /**
   * Each View field below keeps a view that received a listener so unbind can detach it; views
   * bound only as fragment fields, such as the user photo, have no entry here.
   */
  private View vgrpRemoveAdsView;

  private View vgrpMethodologyView;

  private View vgrpMethodologyIconView;

  private View vgrpApplyCouponView;

  private View vgrpApplyCouponIconView;

  private View vgroupCancelSubscriptionView;

  private View vgroupCancelSubscriptionIconView;

  /**
   * Switch views are typed as plain View here and are cast to CompoundButton when their listener
   * is set or cleared.
   */
  private View swtFitnessView;

  private View swtFollowingsView;

  private View swtMotivationalView;

  private View swtNewFollowersView;

  private View swtWeightReminderView;

  private View swtDailySuggestionView;

  /**
   * These views have listeners but no fragment field, so this class holds the only reference to
   * them.
   */
  private View mySubscriptionsIconView;

  private View mySubscriptionsView;

  private View mealRemindersIconView;

  private View mealRemindersView;

  private View socialNetworksIconView;

  private View socialNetworksTextView;

  private View removeAdsIconView;

  private View heightView;

  private View initialWeightView;

  private View weightGoalView;

  private View weightDateView;

  private View versionView;

  private View termsView;

  /**
   * Must run on the UI thread. Every one of the 33 ids looked up here has to exist in source,
   * because each lookup is a required one.
   */
  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    // Reused for each lookup: the result is cast into the fragment field, stored in a binding
    // field, and then given its listener.
    View view;
    // The description names the field and handler so that an error for a missing view shows what
    // needed it.
    view = Utils.findRequiredView(source, R.id.vgrp_remove_ads, "field 'vgrpRemoveAds' and method 'onRemoveAdsClick'");
    // castView checks the type, so a layout element that is not a ViewGroup fails here rather than
    // at later use.
    target.vgrpRemoveAds = Utils.castView(view, R.id.vgrp_remove_ads, "field 'vgrpRemoveAds'", ViewGroup.class);
    vgrpRemoveAdsView = view;
    // The debouncing listener filters out repeated clicks in quick succession before forwarding to
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRemoveAdsClick(clicked);
      }
    });
    // Bound as a field only, with no listener, so it needs no binding field.
    target.vgrpRemoveAdsIcon = Utils.findRequiredViewAsType(source, R.id.vgrp_remove_ads_icon, "field 'vgrpRemoveAdsIcon'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.vgrp_methodology, "field 'vgrpMethodology' and method 'onMethodologyClick'");
    target.vgrpMethodology = Utils.castView(view, R.id.vgrp_methodology, "field 'vgrpMethodology'", ViewGroup.class);
    vgrpMethodologyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onMethodologyClick takes no argument, so the clicked view is dropped; the row and its
        // icon below both land here.
        target.onMethodologyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vgrp_methodology_icon, "field 'vgrpMethodologyIcon' and method 'onMethodologyClick'");
    target.vgrpMethodologyIcon = Utils.castView(view, R.id.vgrp_methodology_icon, "field 'vgrpMethodologyIcon'", ViewGroup.class);
    vgrpMethodologyIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMethodologyClick();
      }
    });
    // The coupon row and its icon share onApplyCouponClick.
    view = Utils.findRequiredView(source, R.id.vgrp_apply_coupon, "field 'vgrpApplyCoupon' and method 'onApplyCouponClick'");
    target.vgrpApplyCoupon = Utils.castView(view, R.id.vgrp_apply_coupon, "field 'vgrpApplyCoupon'", ViewGroup.class);
    vgrpApplyCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onApplyCouponClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vgrp_apply_coupon_icon, "field 'vgrpApplyCouponIcon' and method 'onApplyCouponClick'");
    target.vgrpApplyCouponIcon = Utils.castView(view, R.id.vgrp_apply_coupon_icon, "field 'vgrpApplyCouponIcon'", ViewGroup.class);
    vgrpApplyCouponIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onApplyCouponClick();
      }
    });
    // The row and its icon both pass the clicked view to onCancelSubscriptionClick, so the handler
    // can tell which one was tapped.
    view = Utils.findRequiredView(source, R.id.vgroup_cancel_subscription_settings, "field 'vgroupCancelSubscription' and method 'onCancelSubscriptionClick'");
    target.vgroupCancelSubscription = Utils.castView(view, R.id.vgroup_cancel_subscription_settings, "field 'vgroupCancelSubscription'", ViewGroup.class);
    vgroupCancelSubscriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelSubscriptionClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vgroup_cancel_subscrition_icon_settings, "field 'vgroupCancelSubscriptionIcon' and method 'onCancelSubscriptionClick'");
    target.vgroupCancelSubscriptionIcon = Utils.castView(view, R.id.vgroup_cancel_subscrition_icon_settings, "field 'vgroupCancelSubscriptionIcon'", ViewGroup.class);
    vgroupCancelSubscriptionIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelSubscriptionClick(clicked);
      }
    });
    // These three display-only views get fields but no listeners.
    target.imageUserPhoto = Utils.findRequiredViewAsType(source, R.id.image_userphoto_settings, "field 'imageUserPhoto'", ImageView.class);
    target.textWeighingDay = Utils.findRequiredViewAsType(source, R.id.text_weighing_day_settings, "field 'textWeighingDay'", TextView.class);
    target.txtMethodology = Utils.findRequiredViewAsType(source, R.id.txt_methodology, "field 'txtMethodology'", TextView.class);
    // Switches use a checked-change listener instead of a click listener; Android also fires it on
    // programmatic setChecked calls, so filling the switches from stored settings reaches these
    // handlers as well.
    view = Utils.findRequiredView(source, R.id.swt_fitness_notifications_settings, "field 'swtFitness' and method 'onFitnessNotificationsCheckedChanged'");
    target.swtFitness = Utils.castView(view, R.id.swt_fitness_notifications_settings, "field 'swtFitness'", SwitchCompat.class);
    // The stored field is a View, so a cast to CompoundButton is needed to reach
    // setOnCheckedChangeListener; it holds because castView above already required a SwitchCompat.
    swtFitnessView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onFitnessNotificationsCheckedChanged(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.swt_followings_post_settings, "field 'swtFollowings' and method 'onFollowingsCheckedChanged'");
    target.swtFollowings = Utils.castView(view, R.id.swt_followings_post_settings, "field 'swtFollowings'", SwitchCompat.class);
    swtFollowingsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onFollowingsCheckedChanged(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.swt_motivational_notifications_settings, "field 'swtMotivational' and method 'onMotivationalNotificationsCheckedChanged'");
    target.swtMotivational = Utils.castView(view, R.id.swt_motivational_notifications_settings, "field 'swtMotivational'", SwitchCompat.class);
    swtMotivationalView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onMotivationalNotificationsCheckedChanged(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.swt_new_followers_settings, "field 'swtNewFollowers' and method 'onNewFollowersCheckedChanged'");
    target.swtNewFollowers = Utils.castView(view, R.id.swt_new_followers_settings, "field 'swtNewFollowers'", SwitchCompat.class);
    swtNewFollowersView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onNewFollowersCheckedChanged(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.swt_weight_reminder_settings, "field 'swtWeightReminder' and method 'onWeightReminderCheckedChanged'");
    target.swtWeightReminder = Utils.castView(view, R.id.swt_weight_reminder_settings, "field 'swtWeightReminder'", SwitchCompat.class);
    swtWeightReminderView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onWeightReminderCheckedChanged(button, checked);
      }
    });
    // Bound as plain View with no cast, so any view type is accepted for these containers.
    target.maintenanceIconContainer = Utils.findRequiredView(source, R.id.maintenanceIconContainer, "field 'maintenanceIconContainer'");
    target.maintenanceTextsContainer = Utils.findRequiredView(source, R.id.maintenanceTextsContainer, "field 'maintenanceTextsContainer'");
    target.screenSpinner = Utils.findRequiredViewAsType(source, R.id.screen_one_spinner, "field 'screenSpinner'", ViewGroup.class);
    // This switch has no fragment field; the fragment learns its state only through
    // onDailySuggestionsCheckedChanged. No castView check runs here, so a non-CompoundButton view
    // would fail at the cast below with ClassCastException.
    view = Utils.findRequiredView(source, R.id.swt_daily_suggestion_settings, "method 'onDailySuggestionsCheckedChanged'");
    swtDailySuggestionView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onDailySuggestionsCheckedChanged(button, checked);
      }
    });
    // From here on, views are bound only for their listeners, and the subscription icon and row
    // share one handler.
    view = Utils.findRequiredView(source, R.id.vgroup_my_subscriptions_icon_settings, "method 'onMySubscriptionClick'");
    mySubscriptionsIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMySubscriptionClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vgroup_my_subscriptions_settings, "method 'onMySubscriptionClick'");
    mySubscriptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMySubscriptionClick(clicked);
      }
    });
    // The meal reminders image and row both call onMealReminderClick.
    view = Utils.findRequiredView(source, R.id.image_meal_reminders_settings, "method 'onMealReminderClick'");
    mealRemindersIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMealReminderClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vgroup_meal_reminders_settings, "method 'onMealReminderClick'");
    mealRemindersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMealReminderClick(clicked);
      }
    });
    // The social networks image and text both call onBindSocialNetworkClick.
    view = Utils.findRequiredView(source, R.id.image_social_networks_settings, "method 'onBindSocialNetworkClick'");
    socialNetworksIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBindSocialNetworkClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_social_networks_settings, "method 'onBindSocialNetworkClick'");
    socialNetworksTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBindSocialNetworkClick(clicked);
      }
    });
    // The remove-ads image calls the same handler as the vgrpRemoveAds row and passes the image as
    // the clicked view.
    view = Utils.findRequiredView(source, R.id.image_remove_ads_settings, "method 'onRemoveAdsClick'");
    removeAdsIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRemoveAdsClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vgroup_height_settings, "method 'onHeightClick'");
    heightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHeightClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vgroup_initial_weight_settings, "method 'onInitialWeightClick'");
    initialWeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInitialWeightClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vgroup_weight_goal_settings, "method 'onWeightGoalClick'");
    weightGoalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWeightGoalClick(clicked);
      }
    });
    // The weight date row forwards to onWeightDayClick.
    view = Utils.findRequiredView(source, R.id.vgroup_weight_date_settings, "method 'onWeightDayClick'");
    weightDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWeightDayClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vgroup_version_settings, "method 'onVersionClick'");
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVersionClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vgroup_terms_settings, "method 'onTermsClick'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTermsClick(clicked);
      }
    });
  }

  /**
   * Clears everything the constructor set up: the fragment's view fields first, then every
   * listener and binding field.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the method keep using the fragment after the field is cleared.
    SettingsFragment target = this.target;
    // A second call finds null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all 19 fragment fields assigned in the constructor, so the fragment no longer
    // references the bound views.
    target.vgrpRemoveAds = null;
    target.vgrpRemoveAdsIcon = null;
    target.vgrpMethodology = null;
    target.vgrpMethodologyIcon = null;
    target.vgrpApplyCoupon = null;
    target.vgrpApplyCouponIcon = null;
    target.vgroupCancelSubscription = null;
    target.vgroupCancelSubscriptionIcon = null;
    target.imageUserPhoto = null;
    target.textWeighingDay = null;
    target.txtMethodology = null;
    target.swtFitness = null;
    target.swtFollowings = null;
    target.swtMotivational = null;
    target.swtNewFollowers = null;
    target.swtWeightReminder = null;
    target.maintenanceIconContainer = null;
    target.maintenanceTextsContainer = null;
    target.screenSpinner = null;

    // The anonymous listeners capture the fragment, so detaching them stops the views from keeping
    // it reachable; each binding field is nulled right after its listener is cleared.
    vgrpRemoveAdsView.setOnClickListener(null);
    vgrpRemoveAdsView = null;
    vgrpMethodologyView.setOnClickListener(null);
    vgrpMethodologyView = null;
    vgrpMethodologyIconView.setOnClickListener(null);
    vgrpMethodologyIconView = null;
    vgrpApplyCouponView.setOnClickListener(null);
    vgrpApplyCouponView = null;
    vgrpApplyCouponIconView.setOnClickListener(null);
    vgrpApplyCouponIconView = null;
    vgroupCancelSubscriptionView.setOnClickListener(null);
    vgroupCancelSubscriptionView = null;
    vgroupCancelSubscriptionIconView.setOnClickListener(null);
    vgroupCancelSubscriptionIconView = null;
    ((CompoundButton) swtFitnessView).setOnCheckedChangeListener(null);
    // Switch listeners are cleared through the same CompoundButton cast that was used to set them.
    swtFitnessView = null;
    ((CompoundButton) swtFollowingsView).setOnCheckedChangeListener(null);
    swtFollowingsView = null;
    ((CompoundButton) swtMotivationalView).setOnCheckedChangeListener(null);
    swtMotivationalView = null;
    ((CompoundButton) swtNewFollowersView).setOnCheckedChangeListener(null);
    swtNewFollowersView = null;
    ((CompoundButton) swtWeightReminderView).setOnCheckedChangeListener(null);
    swtWeightReminderView = null;
    ((CompoundButton) swtDailySuggestionView).setOnCheckedChangeListener(null);
    swtDailySuggestionView = null;
    // The remaining click listeners are cleared in the same order the constructor attached them,
    // covering all 26 binding fields.
    mySubscriptionsIconView.setOnClickListener(null);
    mySubscriptionsIconView = null;
    mySubscriptionsView.setOnClickListener(null);
    mySubscriptionsView = null;
    mealRemindersIconView.setOnClickListener(null);
    mealRemindersIconView = null;
    mealRemindersView.setOnClickListener(null);
    mealRemindersView = null;
    socialNetworksIconView.setOnClickListener(null);
    socialNetworksIconView = null;
    socialNetworksTextView.setOnClickListener(null);
    socialNetworksTextView = null;
    removeAdsIconView.setOnClickListener(null);
    removeAdsIconView = null;
    heightView.setOnClickListener(null);
    heightView = null;
    initialWeightView.setOnClickListener(null);
    initialWeightView = null;
    weightGoalView.setOnClickListener(null);
    weightGoalView = null;
    weightDateView.setOnClickListener(null);
    weightDateView = null;
    versionView.setOnClickListener(null);
    versionView = null;
    termsView.setOnClickListener(null);
    termsView = null;
  }
}
