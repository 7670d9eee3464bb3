/*
 * Connects DiaryFacesFragment's view fields to the views of its inflated layout and releases them
 * again. bind looks up each of ten ids under source through the Finder, casts each view to its
 * field's type and stores it on the target. unbind sets the same ten fields back to null. The
 * fragment calls ButterKnife.bind with its inflated layout in onCreateView, which reaches this
 * binder, so the fields can only be used after that call.
 */
package com.jaldevel.android.diary;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldevel.android.R;

import me.relex.circleindicator.CircleIndicator;

public class DiaryFacesFragment$$ViewBinder<T extends com.jaldevel.android.diary.DiaryFacesFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind; each field is set independently, so the
   * order of the lookups does not change the result.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the described field when the id is absent,
    // rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.progress_bar_diary_daily_stats, "field 'mDailyPointsProgressBar'");
    // castView converts the found view to the field's declared type; a view of another type fails
    // here with the same field description in the error.
    target.mDailyPointsProgressBar = finder.castView(view, R.id.progress_bar_diary_daily_stats, "field 'mDailyPointsProgressBar'");
    view = finder.findRequiredView(source, R.id.ttv_title_diary_daily_stats, "field 'mPointsTitleText'");
    target.mPointsTitleText = finder.castView(view, R.id.ttv_title_diary_daily_stats, "field 'mPointsTitleText'");
    view = finder.findRequiredView(source, R.id.icon_points_info_image, "field 'mPointsInfoImage'");
    target.mPointsInfoImage = finder.castView(view, R.id.icon_points_info_image, "field 'mPointsInfoImage'");
    view = finder.findRequiredView(source, R.id.frame_diary_daily_stats_healthy_recommendation_container, "field 'frameDiaryDailyStatsHealthyRecommendationContainer'");
    target.frameDiaryDailyStatsHealthyRecommendationContainer = finder.castView(view, R.id.frame_diary_daily_stats_healthy_recommendation_container, "field 'frameDiaryDailyStatsHealthyRecommendationContainer'");
    view = finder.findRequiredView(source, R.id.viewpager_diary_daily_stats_recommendations, "field 'viewPagerDiaryDailyStatsRecommendations'");
    target.viewPagerDiaryDailyStatsRecommendations = finder.castView(view, R.id.viewpager_diary_daily_stats_recommendations, "field 'viewPagerDiaryDailyStatsRecommendations'");
    view = finder.findRequiredView(source, R.id.circle_page_indicator_diary_daily_stats_recommendations, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.circle_page_indicator_diary_daily_stats_recommendations, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.rll_transparent_blocking_layer_diary_recommendation, "field 'mFlTransparencyLayer'");
    target.mFlTransparencyLayer = finder.castView(view, R.id.rll_transparent_blocking_layer_diary_recommendation, "field 'mFlTransparencyLayer'");
    view = finder.findRequiredView(source, R.id.rll_blocking_layer_diary_recommendation, "field 'mRlTextLayer'");
    target.mRlTextLayer = finder.castView(view, R.id.rll_blocking_layer_diary_recommendation, "field 'mRlTextLayer'");
    view = finder.findRequiredView(source, R.id.btn_subscribe_diary_recommendation, "field 'mSubscribeButtonDiaryRecommendation'");
    target.mSubscribeButtonDiaryRecommendation = finder.castView(view, R.id.btn_subscribe_diary_recommendation, "field 'mSubscribeButtonDiaryRecommendation'");
    view = finder.findRequiredView(source, R.id.ttv_used_points_daily_stats, "field 'mTtvUsedPoints'");
    target.mTtvUsedPoints = finder.castView(view, R.id.ttv_used_points_daily_stats, "field 'mTtvUsedPoints'");
  }

  /**
   * Clears exactly the ten fields set in bind so the target stops holding the views; any field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mDailyPointsProgressBar = null;
    target.mPointsTitleText = null;
    target.mPointsInfoImage = null;
    target.frameDiaryDailyStatsHealthyRecommendationContainer = null;
    target.viewPagerDiaryDailyStatsRecommendations = null;
    target.indicator = null;
    target.mFlTransparencyLayer = null;
    target.mRlTextLayer = null;
    target.mSubscribeButtonDiaryRecommendation = null;
    target.mTtvUsedPoints = null;
  }
}
