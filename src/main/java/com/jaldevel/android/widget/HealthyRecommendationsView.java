/*
 * Row of healthy-eating recommendation cards. setRecommendations rebuilds the row from a list,
 * inflating one card per item with its short name, a face icon and one small bar per allowed
 * serving. Non-premium users see a locked face and uniform bars on every card, except one titled
 * "frutas" when fruits are unlocked, which shows normally. The constructor fills the row with four
 * placeholders until real data arrives.
 */
package com.jaldevel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevel.android.R;
import com.jaldevel.android.model.HealthyRecommendation;
import com.jaldevel.android.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthyRecommendationsView extends LinearLayout {

    private final LayoutInflater inflater;
    /**
     * Both flags are set at the start of each setRecommendations call and read by the per-card
     * helpers.
     */
    private boolean isFreeSubscription;
    private boolean mFruitsUnlocked;

    public HealthyRecommendationsView(Context context, AttributeSet atts) {
        super(context, atts);
        
        inflater = LayoutInflater.from(context);

        // Placeholder recommendations
        List<HealthyRecommendation> placeholderList = new ArrayList<>();
        // Placeholders have max 3, quantity −1 and an empty name; they are shown as non-premium
        // with fruits locked, so each gets the locked face and three gray bars.
        int placeholdersAmount = 4;
        for (int i = 0; i < placeholdersAmount; i++) {
            HealthyRecommendation r = new HealthyRecommendation();
            r.setMaxQuantity(3);
            r.setQuantity(-1);
            r.setResumedName("");
            placeholderList.add(r);
        }
        setRecommendations(placeholderList, false, false);
    }

    public void setRecommendations(List<HealthyRecommendation> recommendations, boolean isPremium, boolean fruitsUnlocked) {
        isFreeSubscription = !isPremium;
        mFruitsUnlocked = fruitsUnlocked;
        // Each call replaces all previous cards; a null list leaves the row empty.
        removeAllViews();

        if (recommendations != null) {
            int index = 0;
            for (HealthyRecommendation recommendation : recommendations) {
                View itemView = inflater.inflate(R.layout.view_healthy_recommendation_item, null);

                TextView itemTitle = (TextView) itemView.findViewById(R.id.text_healthy_recommendation_title);
                ImageView itemFace = (ImageView) itemView.findViewById(R.id.image_healthy_recommendation_image_face);

                // The title must be set first, because the face and bar helpers read it back to
                // detect the fruits card.
                setItemTitle(recommendation.getResumedName(), itemTitle);
                setRecommendationFace(recommendation, itemFace, itemTitle);
                setQuantity(recommendation, itemView, itemTitle);

                // Equal weights share the row width evenly among the cards.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
                // Edge margins: first card 10 dp left and 5 dp right, last 5/20, others 5/5; a
                // single card gets the first-card margins.
                if (index == 0) {
                    params.leftMargin = DisplayUtils.dpToPx(getContext(), 10);
                    params.rightMargin = DisplayUtils.dpToPx(getContext(), 5);
                }else if(index == recommendations.size() - 1){
                    params.leftMargin = DisplayUtils.dpToPx(getContext(), 5);
                    params.rightMargin = DisplayUtils.dpToPx(getContext(), 20);
                }else{
                    params.leftMargin = DisplayUtils.dpToPx(getContext(), 5);
                    params.rightMargin = DisplayUtils.dpToPx(getContext(), 5);
                }
                index++;

                itemView.setLayoutParams(params);
                addView(itemView);
            }
        }
    }

    private void setRecommendationFace(HealthyRecommendation recommendation, ImageView itemFace, TextView itemTitle) {
        // Locked unless premium, or fruits are unlocked and this card's title is "frutas" ignoring
        // case.
        if (isFreeSubscription && !(mFruitsUnlocked && itemTitle.getText().toString().toLowerCase().equals("frutas"))) {
            itemFace.setImageResource(R.drawable.diario_carinha_bloqueada);
        }else{
            // Order matters: a full count wins first, so quantity 0 with max 0 is green; −1 is the
            // placeholder value and shows neutral; any other partial count is yellow. With max 3:
            // 3 gives green, 0 red, 2 yellow.
            if (recommendation.getQuantity() >= recommendation.getMaxQuantity()) {
                itemFace.setImageResource(R.drawable.smile_green);
            }else if (recommendation.getQuantity() == 0) {
                itemFace.setImageResource(R.drawable.smile_red);
            } else if (recommendation.getQuantity() == -1) {
                itemFace.setImageResource(R.drawable.smile_neutral);
            }else{
                itemFace.setImageResource(R.drawable.smile_yellow);
            }
        }
    }

    private void setItemTitle(String resumedName, TextView itemTitle) {
        itemTitle.setText(resumedName);
    }

    private void setQuantity(HealthyRecommendation recommendation, View itemView, TextView itemTitle) {
        LinearLayout quantityContainer = (LinearLayout) itemView.findViewById(R.id.linear_healthy_recommendation_points_container);

        // One 12×3 dp bar per allowed serving; a max of 0 or less adds none.
        for (int i = 0; i < recommendation.getMaxQuantity(); i++) {
            View v = new View(getContext());
            LayoutParams lp = new LayoutParams(DisplayUtils.dpToPx(getContext(), 12), DisplayUtils.dpToPx(getContext(), 3));
            // The bottom gap is a third of the dimension resource, truncated to whole pixels.
            lp.setMargins(0, 0, 0, (int) (getResources().getDimensionPixelSize(R.dimen.healthy_recommendation_component_quantity_space_vertical) / 3f));
            v.setLayoutParams(lp);
            // Locked cards get the selected-gray drawable on every bar, whatever the quantity.
            if(!isFreeSubscription)
                setConsumedChecks(recommendation, i, v);
            else{
                if(mFruitsUnlocked && itemTitle.getText().toString().toLowerCase().equals("frutas"))
                    setConsumedChecks(recommendation, i, v);
                else
                    v.setBackgroundResource(R.drawable.healthy_recommendation_gray_bar_selected);
            }
            quantityContainer.addView(v);
        }
    }

    private void setConsumedChecks(HealthyRecommendation recommendation, int i, View v) {
        // The first quantity bars are marked consumed and the rest not: quantity 2 of 3 gives two
        // selected and one unselected; −1 gives none selected.
        if (i < recommendation.getQuantity()) {
            v.setBackgroundResource(R.drawable.healthy_recommendation_gray_bar_selected);
        } else {
            v.setBackgroundResource(R.drawable.healthy_recommendation_bar_not_selected);
        }
    }
}
