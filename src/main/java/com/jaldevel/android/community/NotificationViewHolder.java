/*
 * Fills one notification row with the sender name, body text, a circle-cropped photo, a relative
 * time label and an unread highlight. bind must run on every use of a recycled holder, since each
 * helper overwrites text, colours, visibility and click listeners, and those listeners capture the
 * notification being shown. Taps go to the InteractionListener: the name to onUserNameClick, the
 * photo to onUserPhotoClick, and the body text, header and whole background to onUserGoalClick.
 * The time label shows yesterday, today or a dd/MM/yyyy date, depending on when the notification
 * was created.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.R;
import com.jaldevel.android.util.CommonsUtils;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private final InteractionListener listener;
    private ViewGroup vgroupProfileHeader;
    private LinearLayout contentcontainerpostlinear;
    private TextView userInterectorposttext;
    private TextView usernameposttext;
    private ImageView userpicpostimage;
    private TextView userHourText;
    private RelativeLayout backgroundLayout;
    private TextView newNotification;
    private View.OnClickListener profileClickListener;

    private String origin;
    private boolean haveId;
    private boolean marshmallowPlus;

    public NotificationViewHolder(Context context, View itemView, InteractionListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;

        vgroupProfileHeader = (ViewGroup) itemView.findViewById(R.id.vgroup_profile_header_community);
        contentcontainerpostlinear = (LinearLayout) itemView.findViewById(R.id.content_container_post_linear);
        userInterectorposttext = (TextView) itemView.findViewById(R.id.user_interector_post_text);
        usernameposttext = (TextView) itemView.findViewById(R.id.user_name_post_text);
        userpicpostimage = (ImageView) itemView.findViewById(R.id.user_pic_post_image);
        userHourText = (TextView) itemView.findViewById(R.id.user_hour_post_text);
        backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.notification_background);
        newNotification = (TextView) itemView.findViewById(R.id.new_notification_tag);
    }

    public void bind(final String origin, final Notification notification) {

        this.origin = origin;
        String notificationId = notification.get_id();
        haveId = (notificationId != null && !notificationId.isEmpty());
        marshmallowPlus = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);

        vgroupProfileHeader.setOnClickListener(profileClickListener);


        setupUserNameText(notification);
        setupUserInterectorText(notification);
        setupUserPhoto(notification);
        setUserHourText(notification);
        setNewNotification(notification);
    }

    /**
     * Both branches set colour and tag visibility, so a recycled row never keeps the previous
     * item's unread look. Unread items get the yellow_notification background and a visible tag;
     * read ones go white and hide the tag.
     */
    private void setNewNotification(Notification notification) {
        if (!notification.getRead()) {
            backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.yellow_notification));
            newNotification.setVisibility(View.VISIBLE);

        } else {
            backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            newNotification.setVisibility(View.GONE);
        }

        backgroundLayout.setOnClickListener(profileClickListener);
        vgroupProfileHeader.setOnClickListener(profileClickListener);

        // These anonymous listeners replace the ones set just above; the header and the background
        // both report onUserGoalClick with this row's notification.
        vgroupProfileHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUserGoalClick(notification);
            }
        });

        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUserGoalClick(notification);
            }
        });
    }

    /**
     * Chooses one of three labels. Example: created yesterday at 14:07 gives the yesterday string
     * plus ", às 14h07"; created today at 9:05 gives the today string plus ", às 9h05"; any other
     * day shows only the dd/MM/yyyy date. Hours are not padded, and minutes are padded to two
     * digits.
     */
    private void setUserHourText(final Notification notification) {
        // dd/MM/yyyy
        Date createAtNotificationDate = notification.get_createdAt();
        String createAtNotificationFormat = CommonsUtils.formatDate("dd/MM/yyyy", createAtNotificationDate);
        String todayNotificationFormat  = CommonsUtils.formatDate("dd/MM/yyyy" , new Date());

        // Calendar.add carries across a year boundary, so on 1 January this is 31 December of the
        // prior year, which the YEAR check below relies on.
        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DAY_OF_YEAR, -1);

        Calendar dataCreateNotification = Calendar.getInstance();
        // A null creation date fails here, since setTime reads its millisecond value.
        dataCreateNotification.setTime(createAtNotificationDate);
        // The zone is the default one, so YEAR and DAY_OF_YEAR below are the same local day that
        // the yesterday calendar and getHours and getMinutes use.
        dataCreateNotification.setTimeZone(TimeZone.getDefault());
        Date dataCreateNotificationHour = dataCreateNotification.getTime();
        // Yesterday is tested first, through calendar fields; today is tested next, by comparing
        // the formatted day strings.
        if (ontem.get(Calendar.YEAR) == dataCreateNotification.get(Calendar.YEAR) && ontem.get(Calendar.DAY_OF_YEAR) == dataCreateNotification.get(Calendar.DAY_OF_YEAR)) {
            int hours = dataCreateNotificationHour.getHours();
            int minutes = dataCreateNotificationHour.getMinutes();
            userHourText.setText(context.getResources().getString(R.string.yesterday) + ", às " + String.valueOf(hours) + "h" + (minutes < 10 ? "0" : "") + String.valueOf(minutes));
        } else if (todayNotificationFormat.equals(createAtNotificationFormat)) {
            int hours = dataCreateNotificationHour.getHours();
            int minutes = dataCreateNotificationHour.getMinutes();
            userHourText.setText(context.getResources().getString(R.string.today) + ", às " + String.valueOf(hours) + "h" + (minutes < 10 ? "0" : "") + String.valueOf(minutes));
        } else {
            userHourText.setText(createAtNotificationFormat);
        }
    }

    private void setupUserInterectorText(final Notification notification) {
        userInterectorposttext.setText(notification.getBody());
        userInterectorposttext.setOnClickListener(profileClickListener);

        // The body text reports onUserGoalClick, the same callback as the header and background.
        userInterectorposttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUserGoalClick(notification);
            }
        });
    }

    private void setupUserNameText(final Notification notification) {
        usernameposttext.setText(notification.getName());
        usernameposttext.setOnClickListener(profileClickListener);

        // Only the name reports onUserNameClick.
        usernameposttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUserNameClick(notification);
            }
        });
    }

    private void setupUserPhoto(final Notification notification) {
        userpicpostimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUserPhotoClick(notification);
            }
        });

        // A null or empty URL loads the bundled avatar_default instead. Loading an image in both
        // branches also replaces any picture a recycled row still shows. Picasso loads
        // asynchronously, and both images are cropped to a circle.
        if (notification.getUrlPhoto() != null && !notification.getUrlPhoto().isEmpty()) {
            Picasso.get()
                    .load(notification.getUrlPhoto())
                    .transform(new CropCircleTransformation())
                    .into(userpicpostimage);
        } else {
            Picasso.get()
                    .load(R.drawable.avatar_default)
                    .transform(new CropCircleTransformation())
                    .into(userpicpostimage);
        }
    }

    /**
     * NotificationFragment implements this and passes itself in; each method receives the
     * notification bound to the tapped row.
     */
    public interface InteractionListener {

        void onUserPhotoClick(Notification notification);

        void onUserGoalClick(Notification notification);

        void onUserNameClick(Notification notification);
    }
}
