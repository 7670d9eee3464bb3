/*
 * Draws one row of healthy-recommendation items. Each item has a title, a face icon showing how
 * the eaten quantity compares with the recommended range, and a column of bars for the quantity.
 * setRecommendations rebuilds the row from a list using the premium and fruits flags, which the
 * face and bar helpers read from fields. Free users see every item locked, except the fruits item
 * when fruits are unlocked; that item is found by comparing its title with the fruits string. Taps
 * on an item go to the listener set by setListener.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevel.android.R;
import com.jaldevel.android.data.HealthyRecommendation;
import com.jaldevel.android.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthyRecommendationsView extends LinearLayout {

    private final LayoutInflater inflater;
    private boolean isFreeSubscription;
    private RecommendationFaceOnClickListener mRecommendationListener;
    private boolean mFruitsUnlocked;


    public HealthyRecommendationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);

        // Placeholder items shown as locked until real recommendations are set
        List<HealthyRecommendation> list = new ArrayList<>();
        // Builds four items with three bars each; quantity -1 fills no bars, and with premium
        // false every face is locked.
        for(int i = 0; i < 4; i++) {
            HealthyRecommendation recommendation = new HealthyRecommendation();
            recommendation.setMaxQuantity(3);
            recommendation.setQuantity(-1);
            recommendation.setResumedName("");
            list.add(recommendation);
        }
        setRecommendations(list, false,false);
    }

    public void setRecommendations(List<HealthyRecommendation> recommendations, boolean premium, boolean fruitsUnlocked) {

        // The flags are stored before the items are built because setRecommendationFace and
        // setQuantity read them from these fields.
        isFreeSubscription = !premium;
        mFruitsUnlocked = fruitsUnlocked;
        // Clearing first makes each call replace the row instead of adding to it.
        this.removeAllViews();

        if(recommendations != null) {

            int i = 0;
            for(final HealthyRecommendation recommendation : recommendations) {
                View itemView = inflater.inflate(R.layout.view_healthy_recommendation_item, null);
                final TextView title = (TextView) itemView.findViewById(R.id.text_healthy_recommendation_title);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.image_healthy_recommendation_image_face);
                // The title must be set first, since the face and bar helpers find the fruits item
                // by reading this TextView's text.
                setItemTitle(recommendation.getResumedName(), title);
                setRecommendationFace(recommendation, imageView, title);
                setQuantity(recommendation, itemView, title);
                // Equal weights share the row width evenly. Only items after the first get a 5 dp
                // left gap, so items are spaced apart without a leading margin.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
                if(i == 0) {
                    params.leftMargin = DisplayUtils.dpToPx(getContext(), 0);
                    params.rightMargin = DisplayUtils.dpToPx(getContext(), 0);
                } else {
                    params.leftMargin = DisplayUtils.dpToPx(getContext(), 5);
                    params.rightMargin = DisplayUtils.dpToPx(getContext(), 0);
                }
                i++;
                itemView.setLayoutParams(params);
                itemView.requestLayout();

                this.addView(itemView);

                // The listener field is read at click time, so a listener set after the items are
                // built still receives clicks.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRecommendationListener != null) {
                            mRecommendationListener.onRecommendationFaceClick(v, recommendation);
                        }
                    }
                });
            }

        }
    }

    private void setRecommendationFace(HealthyRecommendation recommendation, ImageView healthyRecommendationImage,
                                       TextView textHealthyRecommendationTitle) {

        // Checks run in order and the first match wins. For min 2 and max 4: quantity 3 is green,
        // 5 is orange, 0 is red, 1 is yellow and -1 is locked. With min 0, a quantity of 0 is
        // green, not red.
        if(isFreeSubscription && !(mFruitsUnlocked && textHealthyRecommendationTitle.getText().toString().toLowerCase().equals(getContext().getResources().getString(R.string.fruits).toLowerCase()))) {
            healthyRecommendationImage.setImageResource(R.drawable.diario_carinha_bloqueada);
        } else if(recommendation.getQuantity() >= recommendation.getMinQuantity() && recommendation.getQuantity() <= recommendation.getMaxQuantity()) {
            healthyRecommendationImage.setImageResource(R.drawable.smile_green);

        } else if(recommendation.getQuantity() > recommendation.getMaxQuantity()) {
            healthyRecommendationImage.setImageResource(R.drawable.smile_orange);
        } else if(recommendation.getQuantity() == 0) {
            healthyRecommendationImage.setImageResource(R.drawable.smile_red);
        } else if(recommendation.getQuantity() == -1) {
            healthyRecommendationImage.setImageResource(R.drawable.diario_carinha_bloqueada);
        } else {
            healthyRecommendationImage.setImageResource(R.drawable.smile_yellow);
        }
    }


    private void setItemTitle(String title, final TextView textHealthyRecommendationTitle) {
        textHealthyRecommendationTitle.setText(title);
    }

    /**
     * Adds one 12 by 3 dp bar per unit of the maximum, spaced by a third of the vertical quantity
     * spacing dimension. Bars are filled only for premium users or for the unlocked fruits item.
     */
    private void setQuantity(HealthyRecommendation recommendation, View convertView, TextView textHealthyRecommendationTitle) {
        LinearLayout pointsContainer = (LinearLayout) convertView.findViewById(R.id.linear_healthy_recommendation_points_container);
        for(int i = 0; i < recommendation.getMaxQuantity(); i++) {
            View view = new View(getContext());
            LayoutParams linearLayoutParams = new LayoutParams(DisplayUtils.dpToPx(getContext(), 12),
                    DisplayUtils.dpToPx(getContext(), 3));
            linearLayoutParams.setMargins(0, 0, 0, (int) (this.getResources().getDimensionPixelSize(R.dimen.healthy_recommendation_component_quantity_space_vertical) / 3f));
            view.setLayoutParams(linearLayoutParams);
            if(!isFreeSubscription) {
                setConsumedChecks(recommendation, i, view);
            } else {
                // Here the title is compared with R.string.fruits, ignoring case, as for the face.
                if(!(mFruitsUnlocked && textHealthyRecommendationTitle.getText().toString().toLowerCase().equals(getContext().getResources().getString(R.string.fruits).toLowerCase()))) {
                    view.setBackgroundResource(R.drawable.healthy_recommendation_bar_not_selected);
                } else {
                    setConsumedChecks(recommendation, i, view);
                }
            }

            pointsContainer.addView(view);
        }
    }

    private void setConsumedChecks(HealthyRecommendation recommendation, int i, View view) {
        // Fills the first quantity bars: quantity 2 of max 3 fills bars 0 and 1 and leaves bar 2
        // empty, and a quantity of 0 or below fills none.
        if (i < recommendation.getQuantity()) {
            view.setBackgroundResource(R.drawable.healthy_recommendation_gray_bar_selected);
        } else {
            view.setBackgroundResource(R.drawable.healthy_recommendation_bar_not_selected);
        }
    }

    /**
     * The pager adapter supplies one of these to pass clicks on; it receives the clicked item view
     * and its recommendation.
     */
    interface RecommendationFaceOnClickListener {
        void onRecommendationFaceClick(View view, HealthyRecommendation recommendation);
    }

    public void setListener(RecommendationFaceOnClickListener listener) {
        mRecommendationListener = listener;
    }
}
