/*
 * Binds a list of Meeting objects to a RecyclerView, and each null entry is shown as a progress
 * row. A meeting row shows its title, a begin–end time range, a colored card, an optional
 * background image loaded with Picasso, and a star toggle that updates the meeting and calls the
 * star or unstar service. The day, month and weekday labels appear only on the first row of each
 * calendar day. Tapping a card opens the meeting details screen.
 */
package com.jaldevel.android.meetings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.meetings.data.Meeting;
import com.jaldevel.android.util.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class MeetingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The list is kept by reference, so the caller's later changes are visible here once the
     * adapter is notified.
     */
    private List<Meeting> mMeetingList = null;
    private Context mContext = null;
    private User mUser = null;

    private static final int TYPE_MEETING = 1;
    private static final int TYPE_LOADING = 0;

    public MeetingsAdapter(Context context, User user, List<Meeting> meetingList)
    {
        this.mContext = context;
        this.mMeetingList = meetingList;
        this.mUser = user;
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry maps to TYPE_LOADING, and any non-null entry maps to TYPE_MEETING.
        return mMeetingList.get(position) != null ? TYPE_MEETING : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_MEETING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_meeting, null);
            return new MeetingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_progress_bar, null);
            return new ProgressViewHolder(view);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // Progress rows have nothing to bind, so only meeting holders are filled in.
        if (holder instanceof MeetingViewHolder)
        {
            final MeetingViewHolder viewHolder = (MeetingViewHolder) holder;
            final Meeting meeting = mMeetingList.get(position);

            Date beginAt = meeting.getBeginAt();
            Date endAt = meeting.getEndAt();

            // The toggle's listener reads the meeting from this tag, which is rebound each time
            // the holder is reused.
            viewHolder.tbtnStarred.setTag(meeting);

            StringBuilder timeDuration = new StringBuilder("")
                    .append(DateUtils.getHourMinStr(beginAt))
                    .append(" - ")
                    .append(DateUtils.getHourMinStr(endAt));

            if (isFirstOfKind(position))
            {
                // Each branch sets all three date labels, so a reused holder never keeps labels
                // from another day.
                viewHolder.txtDateDay.setText(DateUtils.getDayStr(beginAt));
                viewHolder.txtDateMonth.setText(StringUtils.capitalize(DateUtils.getAbbrMonthStr(beginAt)));
                viewHolder.txtDateWeekDay.setText(StringUtils.capitalize(DateUtils.getAbbrWeekDayStr(beginAt)));
            } else
            {
                viewHolder.txtDateDay.setText("");
                viewHolder.txtDateMonth.setText("");
                viewHolder.txtDateWeekDay.setText("");
            }

            viewHolder.txtTitle.setText(meeting.getTitle());
            viewHolder.txtTimeDuration.setText(timeDuration.toString());

            try{
                // An invalid or missing color string throws, and the card then falls back to gray
                // rgb(66, 66, 66) and the error is logged.
                viewHolder.cardContent.setBackgroundColor(Color.parseColor(meeting.getColor()));
            }catch (Exception e){
                viewHolder.cardContent.setBackgroundColor(Color.rgb(66, 66, 66));
                Logger.logException(e);
            }

            viewHolder.layContent.bringToFront();

            String background = meeting.getBackground();
            // Clearing the image when there is no URL keeps a recycled holder from showing the
            // previous meeting's picture.
            if (background != null && !background.equals("")){
                Picasso.get()
                        .load(background)
                        .into(viewHolder.imgIcon);
            } else {
                viewHolder.imgIcon.setImageDrawable(null);
            }

            viewHolder.layContent.bringToFront();

            // The listener is removed before setChecked, so restoring the saved star state does
            // not trigger star or unstar calls or analytics.
            viewHolder.tbtnStarred.setOnCheckedChangeListener(null);
            viewHolder.tbtnStarred.setChecked(meeting.getStarred());
            viewHolder.tbtnStarred.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Object tag = buttonView.getTag();
                if(tag != null && tag instanceof Meeting) {
                    Meeting meeting = (Meeting) tag;
                    // The Meeting object is updated before the service call, so a later rebind
                    // shows the new state.
                    meeting.setStarred(isChecked);
                    final MeetingsServiceImpl meetingService = new MeetingsServiceImpl(mContext);
                    if(isChecked){
                        Injector.provideAnalyticsHelper(mContext).logClickStarMeeting();
                        meetingService.starMeeting(meeting, mContext);
                    }else {
                        Injector.provideAnalyticsHelper(mContext).logClickUnstarMeeting();
                        meetingService.unstarMeeting(meeting, mContext);
                    }


                    }
                }
            });

            viewHolder.cardContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Injector.provideAnalyticsHelper(mContext).logClickMeetingCard();
                    // The anonymous listener captures the final meeting bound at this position.
                    Intent intentToHelp = MeetingDetailsActivity.Factory.newIntent(mContext, mUser, meeting);
                    mContext.startActivity(intentToHelp);
                }
            });

        }
    }

    @Override
    public long getItemId(int position)
    {
        // Loading rows have no meeting and report -1 as their id.
        Meeting meeting = mMeetingList.get(position);
        return (meeting != null) ? mMeetingList.get(position).getId() : -1;
    }

    @Override
    public int getItemCount() {
        return mMeetingList.size();
    }

    private boolean isFirstOfKind(int position)
    {
        // so it doesnt become a multi list. it shows only one day per time
        if (position == 0)
        {
            return true;
        }

        // The row at position is always a meeting here because only meeting holders call this
        // method. If the previous entry is null (a loading row), the header is shown. Otherwise
        // the two begin dates are compared as date strings; for example, rows 0 and 1 on the same
        // day and row 2 on the next day give headers on rows 0 and 2 only.
        Meeting itemFirstInTeamDay = mMeetingList.get(position);
        Meeting itemBackInTeamDay = mMeetingList.get(position - 1);
        if (itemBackInTeamDay != null)
        {
            String firstDayStr = DateUtils.getDateStr(itemFirstInTeamDay.getBeginAt()),
                    backDayStr = DateUtils.getDateStr(itemBackInTeamDay.getBeginAt());

            return !firstDayStr.equals(backDayStr);
        }

        return true;
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressViewHolder(View v)
        {
            super(v);
        }
    }

    /**
     * The views are looked up once per holder and then reused for every bind.
     */
    @SuppressWarnings({"ConstantConditions"})
    public class MeetingViewHolder extends RecyclerView.ViewHolder
    {
        CardView cardContent;
        ImageView imgIcon;
        TextView txtDateDay,
                txtDateMonth,
                txtDateWeekDay;
        TextView
                txtTitle,
                txtTimeDuration;
        ToggleButton tbtnStarred;
        ViewGroup layContent;

        public MeetingViewHolder(View view)
        {
            super(view);

            cardContent = (CardView) view.findViewById(R.id.card_content);
            imgIcon = (ImageView) view.findViewById(R.id.img_icon);
            txtDateDay = (TextView) view.findViewById(R.id.txt_day);
            txtDateMonth = (TextView) view.findViewById(R.id.txt_month);
            txtDateWeekDay = (TextView) view.findViewById(R.id.txt_weekday);
            txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtTimeDuration = (TextView) view.findViewById(R.id.txt_time_duration);
            tbtnStarred = (ToggleButton) view.findViewById(R.id.tbtn_star);
            layContent = (ViewGroup) view.findViewById(R.id.lin_lay_content);
        }
    }
}
