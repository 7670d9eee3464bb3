/*
 * Shows a user's weighings in a RecyclerView with one header that holds a star progress bar,
 * summary weights, the next weighing date and the first weighing, while the other weighings render
 * as rows. The content view type equals the position, so position 0 inflates an empty spacer and
 * its weighing is bound into the header instead, by calling onBindContentItemViewHolder with -1.
 * Row clicks reach OnItemClickListener with the list index. Header figures, help clicks and full
 * reloads go through AdapterInteractionListener. reloadItem either swaps one weighing in place or
 * hands the whole list back to the listener.
 */
package com.jaldevel.android.evolution;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.Weighing;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.widget.FooterLoadingRecyclerViewAdapter;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * List storage (get, size, addAll, replaceWith, getList) and the header and footer counting are
 * inherited from the base adapter; this class supplies the views and the binding.
 */
public class EvolutionListAdapter extends FooterLoadingRecyclerViewAdapter {
    private final OnItemClickListener itemClickListener;
    private final AdapterInteractionListener adapterInteractionListener;
    /**
     * Reassigned from the application profile on every header bind; only its next weighing date is
     * read.
     */
    private User mUser;
    /**
     * Resolves strings, styles, colors and the week-day array, and is passed to setTextAppearance
     * in its Context form.
     */
    private Context context;

    public EvolutionListAdapter(Context context, OnItemClickListener itemClickListener, AdapterInteractionListener adapterInteractionListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.adapterInteractionListener = adapterInteractionListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        //the first content item is an empty view
        View row = null;
        // The view type is the position (see getContentItemViewType), so only position 0 gets the
        // empty spacer and every other type inflates the row layout.
        if (viewType == 0) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);
        } else {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_evolution_list_item, parent, false);
        }
        return new EvolutionListViewHolder(row);
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The weighing at position 0 is drawn inside the header, so its spacer row is left
        // unbound; the early return also keeps the null view fields of the empty layout from being
        // read.
        if (position == 0) {
            return;
        }

        //position -1 means the item is bound inside the header and shows the first weighing
        boolean isHeaderItem = position == -1;
        // isHeaderItem is captured before the remap, and the remap lets get read the first
        // weighing.
        if (position == -1) {
            position = 0;
        }


        EvolutionListViewHolder evoholder = (EvolutionListViewHolder) holder;
        final Weighing weighing = (Weighing) get(position);

        // Inside the header, the inner container is the click target only when more than one
        // weighing exists; with a single weighing the else branch attaches the listener to
        // itemView, which for the header's embedded holder is the whole header view.
        if (isHeaderItem && size() > 1) {
            evoholder.containerEvolutionListItem.setClickable(true);
            // This is the list index (0 for the header), not the adapter position.
            final int finalPosition = position;
            evoholder.containerEvolutionListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (weighing != null) {
                        itemClickListener.onItemClick(weighing, finalPosition);
                    }
                }
            });
        } else {
            holder.itemView.setClickable(true);
            final int finalPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (weighing != null) {
                        itemClickListener.onItemClick(weighing, finalPosition);
                    }
                }
            });
        }


        // A weight with no difference marks the initial weighing: it shows its own date and the
        // initial-weight label, and it is made non-clickable here. This must come after the
        // listeners set above; in the other order the initial row would stay clickable.
        if((weighing.getWeight() != null) && (weighing.getDifference() == null)){
            evoholder.textEvolutionListItemDifference.setVisibility(View.VISIBLE);
            evoholder.textEvolutionListItemWeight.setVisibility(View.VISIBLE);
            evoholder.textEvolutionListItemUpdateYourWeight.setVisibility(View.GONE);
            evoholder.imgErrorEvolutionListItemWeek.setVisibility(View.GONE);
            evoholder.textEvolutionListItemDifference.setBackgroundResource(R.drawable.retangule_brown_with_radius);
            evoholder.textEvolutionListItemDifference.setTextAppearance(context, R.style.DSEvolutionWeighingDifference);
            evoholder.textEvolutionListItemWeek.setText(getFormattedDate(weighing.getDateOfWeighing()));
            evoholder.textEvolutionListItemDifference.setText(context.getString(R.string.evolution_initial_weight));
            evoholder.textEvolutionListItemWeight.setTextAppearance(context, R.style.DSEvolutionWeighing);
            evoholder.textEvolutionListItemWeight.setText(String.format(context.getString(R.string.weight), CommonsUtils.getWeightFormatter().format(weighing.getWeight())));
            holder.itemView.setClickable(false);
            holder.itemView.setEnabled(false);
            evoholder.containerEvolutionListItem.setOnClickListener(null);
            evoholder.containerEvolutionListItem.setClickable(false);
            //If user has already done first weighing, display the difference from the first to the second
        }else{
            // Every non-initial row shows its weighing interval as two dd/MM dates.
            evoholder.textEvolutionListItemWeek.setText(String.format(context.getString(R.string.evolution_weight_week), getFormattedDate(weighing.getInitialInterval()), getFormattedDate(weighing.getFinalInterval())));

            // When both values are null the weighing is still pending, so the value views are
            // hidden and the prompt and error icon are shown. Each branch sets all four
            // visibilities, because a holder (the header's in particular) can be rebound to a
            // different state.
            if ((weighing.getWeight() == null) && (weighing.getDifference() == null)) {
                evoholder.textEvolutionListItemDifference.setVisibility(View.GONE);
                evoholder.textEvolutionListItemWeight.setVisibility(View.GONE);
                evoholder.textEvolutionListItemUpdateYourWeight.setVisibility(View.VISIBLE);
                evoholder.imgErrorEvolutionListItemWeek.setVisibility(View.VISIBLE);
            } else {
                // Loss styling (green) is the default, with the difference formatted and its
                // spaces removed; the checks below then overwrite it.
                evoholder.textEvolutionListItemDifference.setVisibility(View.VISIBLE);
                evoholder.textEvolutionListItemWeight.setVisibility(View.VISIBLE);
                evoholder.textEvolutionListItemUpdateYourWeight.setVisibility(View.GONE);
                evoholder.imgErrorEvolutionListItemWeek.setVisibility(View.GONE);
                evoholder.textEvolutionListItemDifference.setText(CommonsUtils.getWeightFormatter().format(weighing.getDifference()).replace(" ", ""));
                DecimalFormat f = CommonsUtils.getWeightFormatter();
                String weight = f.format(weighing.getWeight());

                evoholder.textEvolutionListItemWeight.setText(String.format(context.getString(R.string.weight), weight));
                evoholder.textEvolutionListItemWeight.setTextAppearance(context, R.style.DSEvolutionWeighingLoss);
                evoholder.textEvolutionListItemDifference.setTextAppearance(context, R.style.DSEvolutionWeighingLossDifference);
                evoholder.textEvolutionListItemDifference.setBackgroundResource(R.drawable.retangule_green_with_radius);

                //adjust ui when is weight gain
                if (!CommonsUtils.isNegative(weighing.getDifference())) {
                    evoholder.textEvolutionListItemWeight.setTextAppearance(context, R.style.DSEvolutionWeighingGain);
                    evoholder.textEvolutionListItemDifference.setTextAppearance(context, R.style.DSEvolutionWeighingGainDifference);
                    evoholder.textEvolutionListItemDifference.setBackgroundResource(R.drawable.retangule_red_with_radius);
                    //Adjust difference between weight for user weight gain
                    String difference = "+" + f.format(weighing.getDifference()).replace(" ", "");
                    evoholder.textEvolutionListItemDifference.setText(difference);
                }
                //adjust ui when weight does not change
                if (Math.abs(weighing.getDifference().floatValue()) == 0) {
                    evoholder.textEvolutionListItemWeight.setTextAppearance(context, R.style.DSEvolutionWeighingNoChange);
                    evoholder.textEvolutionListItemDifference.setTextAppearance(context, R.style.DSEvolutionWeighingNoChangeDifference);
                    evoholder.textEvolutionListItemDifference.setBackgroundResource(R.drawable.retangule_yellow_with_radius);
                    evoholder.textEvolutionListItemDifference.setText(CommonsUtils.getWeightFormatter().format(weighing.getDifference()).replace(" ", ""));
                }
            }
        }


    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read fresh on every header bind, so a changed next-weighing date shows after the header
        // is rebound.
        mUser = DSApplication.getProfile().getUser();
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        Date nextUpgradeDate = mUser.getNextDateWeighing();
        // Each header weight comes from the listener, is formatted with spaces stripped and
        // upper-cased, and is then placed into the evolution_weight_kg template.
        headerHolder.textStarProgressBarEvolutionWeightInitial.setText(String.format(context.getResources().getString
                (R.string.evolution_weight_kg), CommonsUtils.getWeightFormatter().format(adapterInteractionListener.getInitialWeighing()).replace(" ", "").toUpperCase()));
        headerHolder.textStarProgressBarEvolutionWeightGoal.setText(String.format(context.getResources().getString
                (R.string.evolution_weight_kg), CommonsUtils.getWeightFormatter().format(adapterInteractionListener.getGoalWeighing()).replace(" ", "").toUpperCase()));

        headerHolder.textCurrentWeight.setText(String.format(context.getResources().getString(R.string.evolution_weight_kg), CommonsUtils.getWeightFormatter().format(adapterInteractionListener.getCurrentWeighing()).replace(" ", "").toUpperCase()));

        animateStarProgressBar(headerHolder.starProgressBar, headerHolder.textStarProgressbarWeightDifferenceIndicator, headerHolder.textStarProgressbarWeightDifferenceIndicatorLabel, adapterInteractionListener.getStarPercent(), adapterInteractionListener.getStarWeighingDifference(), adapterInteractionListener.getStarLostWeight(), headerHolder.textCurrentWeight, headerHolder.textCurrentWeightMeasure);
        // Item 0 is read without a size check, so at least one weighing must be loaded before the
        // header binds.
        final Weighing weighingFirst = (Weighing) get(0);

        //If first weighing hasn`t been done
        if ((weighingFirst.getWeight() == null) && (weighingFirst.getDifference() == null)) {
            if (isToday(weighingFirst.getDateOfWeighing())) {
                headerHolder.textNextUpdateWeight.setText(context.getText(R.string.evolution_this_day_weight_update));
            } else {
                headerHolder.textNextUpdateWeight.setText(context.getText(R.string.evolution_of_day_weight_update));
            }
            headerHolder.textNextUpdateWeightDate.setText(getWeighingDay(weighingFirst.getDateOfWeighing()));
            headerHolder.buttonUpdateWeight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (weighingFirst != null) {
                        itemClickListener.onItemClick(weighingFirst, 0);
                    }
                }
            });

        } else {
            // Once the first weighing is done, the date shown is the user's next weighing date and
            // the update button is hidden.
            headerHolder.textNextUpdateWeight.setText(context.getText(R.string.evolution_next_weight_update));
            headerHolder.textNextUpdateWeightDate.setText(getWeighingDay(nextUpgradeDate));
            headerHolder.buttonUpdateWeight.setVisibility(View.GONE);
        }

        headerHolder.imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInteractionListener.onHelpClick();
            }
        });
        // Binds the first weighing into the row holder embedded in the header; -1 is the marker
        // that onBindContentItemViewHolder remaps to index 0.
        onBindContentItemViewHolder(headerHolder.evolutionListViewHolder, -1);
    }

    /**
     * Compares year, month and day of month in the default calendar and time zone and ignores the
     * time of day, so 23:59 today is true and 00:00 tomorrow is false.
     */
    private static boolean isToday(Date date) {
        Calendar calendarToday = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        return calendarToday.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
            calendarToday.get(Calendar.MONTH) == other.get(Calendar.MONTH) &&
            calendarToday.get(Calendar.DATE) == other.get(Calendar.DATE);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_evolution_list_header, parent, false);
        return new HeaderViewHolder(row);
    }

    @Override
    protected int getContentItemCount() {
        // Counts every weighing, including item 0 that is drawn in the header, so list index k is
        // content position k and position 0 is the spacer.
        return size();
    }

    public void addAllData(List<Weighing> weighings) {
        addAll(weighings);
    }

    public void refillData(List<Weighing> weighings) {
        replaceWith(weighings);
    }

    /**
     * Replaces one weighing and refreshes its row, unless every weighing before it is incomplete;
     * in that case, or on any exception, the listener rebuilds the whole list.
     */
    public void reloadItem(List<Weighing> weighingList, int index) {
        try {
            boolean reloadList = false;

            // Index 0 never triggers a full reload.
            if (index == 0) {
                reloadList = false;
            } else {
                //reload the whole list only when every weighing before the index is incomplete
                int count = 0;
                // Counts the leading weighings that lack a weight or a difference and stops at the
                // first complete one. For example, with index 3 and items 0 to 2 all incomplete
                // the count reaches 3; if item 1 is complete the loop stops with a count of 1.
                for (int i = 0; i < index; ++ i) {
                    if ((weighingList.get(i).getWeight() == null) || (weighingList.get(i).getDifference() == null)) {
                        count ++;
                    } else {
                        break;
                    }
                }
                // Only an unbroken run of incomplete weighings covering every index below this one
                // leads to a full reload.
                if (count == index) {
                    reloadList = true;
                }
            }

            if (reloadList) {
                adapterInteractionListener.updateWeighingList(weighingList);
            } else {
                getList().set(index, weighingList.get(index));
                // Index 0 is drawn inside the header at adapter position 0; any other index is
                // shifted by the single header item, so index 4 refreshes adapter position 5.
                if (index == 0) {
                    notifyItemChanged(index);
                } else {
                    notifyItemChanged(index + 1);
                }

            }

        } catch (Exception e) {
            // Any failure, such as an index outside either list, falls back to a full reload.
            adapterInteractionListener.updateWeighingList(weighingList);
        }


    }


    public void removeFooter() {
        // The guard keeps a removal from being reported to RecyclerView when no footer is showing.
        if(this.getFooterItemCount() != 0) {
            this.setFooterItemCount(0);
            this.notifyFooterItemRemoved(0);
        }
    }

    @Override
    protected int getHeaderItemCount() {
        // Exactly one header, which the +1 shift in reloadItem relies on.
        return 1;
    }


    public String getFormattedDate(Date date) {
        // Day and month only, used for the weighing intervals and the initial-weight date.
        return CommonsUtils.formatDate("dd/MM", date);
    }

    String getWeighingDay(Date date) {
        // The week_days array is indexed by DAY_OF_WEEK - 1, so it must hold seven names starting
        // with Sunday. For example, a Wednesday has DAY_OF_WEEK 4 and uses entry 3, followed by ",
        // " and the dd/MM/yyyy date.
        String[] dayOfWeekList = context.getResources().getStringArray(R.array.week_days);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return capitalize(dayOfWeekList[calendar.get(Calendar.DAY_OF_WEEK) - 1]) + ", " + CommonsUtils.formatDate("dd/MM/yyyy", date);
    }

    private String capitalize(final String line) {
        // Expects a non-empty string, since charAt(0) throws on an empty one.
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    public void animateStarProgressBar(final StarProgressBar starProgressBar, TextView textStarProgressbarWeightDifferenceIndicator, TextView textView, float starPercent, float differenceAmount, boolean isLost, TextView textCurrentWeight, TextView textCurrentWeightMeasure) {
        // With a null bar, nothing is set: neither the texts nor the colors nor the animation.
        if (starProgressBar != null) {
            String difference = CommonsUtils.getWeightFormatter().format(differenceAmount).replace(" ", "").toUpperCase();
            textStarProgressbarWeightDifferenceIndicator.setText(difference);
            String indicatorText = "";
            // A nonzero difference picks loss or gain colors and the matching label. A zero
            // difference leaves the labels untouched and the indicator text empty.
            if (differenceAmount != 0f) {
                if (isLost) {
                    int textColor = context.getResources().getColor(R.color.green_a);
                    textView.setTextColor(textColor);
                    textView.setText(R.string.evolution_current_weight_loss_label);
                    textStarProgressbarWeightDifferenceIndicator.setTextColor(textColor);
                    // For a loss, the bar receives the formatted difference between a "-" prefix
                    // and a "kg" suffix.
                    indicatorText = "-" + difference + "kg";
                } else {
                    int textColor = context.getResources().getColor(R.color.red_a);
                    textView.setTextColor(textColor);
                    textStarProgressbarWeightDifferenceIndicator.setTextColor(textColor);
                    textView.setText(R.string.evolution_current_weight_gain_label);
                    // A gain passes null to the bar, while a zero difference passes an empty
                    // string; the two cases reach startProgressAnimated as different values.
                    indicatorText = null;
                }
            } else {
                textStarProgressbarWeightDifferenceIndicator.setText(difference);
            }
            starProgressBar.startProgressAnimated(starPercent, indicatorText);
        }
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Every position gets its own view type. The recycled-view pool therefore never reuses a
        // holder across positions, and only position 0 maps to the spacer.
        return position;
    }

    /**
     * Holds the header views and an embedded row holder, so the first weighing can be bound into
     * the header.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textNextUpdateWeightDate, textNextUpdateWeight, textStarProgressBarEvolutionWeightInitial,
                textStarProgressBarEvolutionWeightGoal, textStarProgressbarWeightDifferenceIndicator, textStarProgressbarWeightDifferenceIndicatorLabel,
                textCurrentWeight, textCurrentWeightMeasure;

        private Button buttonUpdateWeight;
        private ImageView imgHelp;
        private StarProgressBar starProgressBar;
        private EvolutionListViewHolder evolutionListViewHolder;

        public HeaderViewHolder(View view) {
            super(view);
            textNextUpdateWeightDate = (TextView) view.findViewById(R.id.text_evolution_next_weight_update_date);
            textNextUpdateWeight = (TextView) view.findViewById(R.id.text_evolution_next_weight_update);
            starProgressBar = (StarProgressBar) view.findViewById(R.id.star_progress_bar_evolution);
            textStarProgressBarEvolutionWeightInitial = (TextView) view.findViewById(R.id.text_star_progressbar_evolution_weight_initial);
            textStarProgressBarEvolutionWeightGoal = (TextView) view.findViewById(R.id.text_star_progressbar_evolution_weight_goal);
            textStarProgressbarWeightDifferenceIndicator = (TextView) view.findViewById(R.id.text_star_progressbar_weight_difference_indicator);
            textStarProgressbarWeightDifferenceIndicatorLabel = (TextView) view.findViewById(R.id.text_star_progressbar_weight_difference_indicator_label);
            textCurrentWeight = (TextView) view.findViewById(R.id.text_current_weight);
            textCurrentWeightMeasure = (TextView) view.findViewById(R.id.text_current_weight_measure);
            buttonUpdateWeight = (Button) view.findViewById(R.id.button_evolution_update_weight);
            imgHelp = (ImageView) view.findViewById(R.id.img_evolution_help);

            // Wraps the same header view, so the row ids inside the header layout are found; it is
            // bound with position -1.
            evolutionListViewHolder = new EvolutionListViewHolder(view);
        }
    }

    public static class EvolutionListViewHolder extends RecyclerView.ViewHolder {
        public TextView textEvolutionListItemWeek, textEvolutionListItemDifference, textEvolutionListItemWeight, textEvolutionListItemUpdateYourWeight;

        public ImageView imgErrorEvolutionListItemWeek;

        public LinearLayout containerEvolutionListItem;

        public EvolutionListViewHolder(View view) {
            super(view);

            // For the empty_view layout these lookups return null, but binding returns early for
            // position 0, so they are never touched there.
            imgErrorEvolutionListItemWeek = (ImageView) view.findViewById(R.id.img_error_evolution_list_item_week);
            textEvolutionListItemWeek = (TextView) view.findViewById(R.id.text_evolution_list_item_week);
            textEvolutionListItemDifference = (TextView) view.findViewById(R.id.text_evolution_list_item_difference);
            textEvolutionListItemWeight = (TextView) view.findViewById(R.id.text_evolution_list_item_weight);
            textEvolutionListItemUpdateYourWeight = (TextView) view.findViewById(R.id.text_evolution_list_item_update_your_weight);
            containerEvolutionListItem = (LinearLayout) view.findViewById(R.id.linear_evolution_list_item_container);
        }
    }

    interface OnItemClickListener {
        /**
         * position is the list index of the weighing, with 0 for the one shown in the header, not
         * the adapter position.
         */
        void onItemClick(Weighing result, int position);
    }

    /**
     * Supplies the header's figures and handles help clicks and the full-list reload requested by
     * reloadItem.
     */
    interface AdapterInteractionListener {
        void onHelpClick();

        float getInitialWeighing();

        float getGoalWeighing();

        float getStarWeighingDifference();

        boolean getStarLostWeight();

        float getCurrentWeighing();

        float getStarPercent();

        void updateWeighingList(List<Weighing> weighingList);

    }
}
