/*
 * Invite-friends screen that fills a title, description and image from intent extras and offers
 * Facebook, Twitter, WhatsApp and generic share buttons. onCreate binds the views and routes every
 * button to this activity's onClick. It then hides each app-specific button whose package is not
 * installed. onClick logs an analytics event and dispatches to one share path. The Twitter,
 * WhatsApp and generic paths attach a drawable that tempUriForResource copies into external files
 * storage and serves through a FileProvider. Facebook instead sends an app invite with a remotely
 * configured preview image.
 */
package com.jaldevel.android.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GENERAL;
import com.jaldevel.android.base.VolleyBaseActivity;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.util.FlavorContants;
import com.jaldevel.android.util.IOUtils;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class InviteFriendsActivity extends VolleyBaseActivity implements View.OnClickListener {

    public static final String TITLE_EXTRA = "title";
    public static final String DESCRIPTION_EXTRA = "description";
    public static final String IMAGE_RESOURCE_EXTRA = "imageResId";
    public static final String FACEBOOK_PACKAGENAME = "com.facebook.katana";
    public static final String TWITTER_PACKAGENAME = "com.twitter.android";
    public static final String WHATSAPP_PACKAGENAME = "com.whatsapp";

    /**
     * Link placed in the Twitter, WhatsApp and generic share texts and used as the tweet URL. The
     * Facebook invite does not use it.
     */
    public static final String REDIRAPP_DS_URL = FlavorContants.REDIRAPP_URL;

    ImageView mShareImageView;
    TextView mTitleTextView;
    TextView mDescriptionTextView;
    TextView mShareServicesTitleTextView;
    ImageView mFacebookButton;
    ImageView mTwitterButton;
    ImageView mWhatsappButton;
    ImageView mGenericButton;
    Toolbar mToolbar;

    private RemoteConfigHelper remoteConfigHelper;

    /**
     * Uses the same extra keys that onCreate reads, so the title, description and image resource
     * ID arrive together.
     */
    public static Intent createIntent(Context context, String title, String description, int resDrawable){
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        intent.putExtra(InviteFriendsActivity.TITLE_EXTRA, title);
        intent.putExtra(InviteFriendsActivity.DESCRIPTION_EXTRA, description);
        intent.putExtra(InviteFriendsActivity.IMAGE_RESOURCE_EXTRA, resDrawable);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_share);

        // Must be set before any click, since shareOnFacebook reads the remote config through it.
        remoteConfigHelper = Injector.provideRemoteConfigHelper();

        // Views must be bound first, because the toolbar, the click listeners and
        // checkForAppsAvailability all use these fields.
        assignViews();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mFacebookButton.setOnClickListener(this);
        mTwitterButton.setOnClickListener(this);
        mWhatsappButton.setOnClickListener(this);
        mGenericButton.setOnClickListener(this);
        checkForAppsAvailability();


        // Without extras, the layout's own text and image stay. When extras exist but lack the
        // image key, the invite-friends icon is used.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            mTitleTextView.setText(extras.getString(TITLE_EXTRA));
            mDescriptionTextView.setText(extras.getString(DESCRIPTION_EXTRA));
            mShareImageView.setImageResource(extras.getInt(IMAGE_RESOURCE_EXTRA, R.drawable.icon_invite_friends));
        }
    }

    private void assignViews() {
        mShareImageView = (ImageView) findViewById(R.id.share_image_template_imageview);
        mTitleTextView = (TextView) findViewById(R.id.share_title_template_textview);
        mDescriptionTextView = (TextView) findViewById(R.id.share_text_template_textview);
        mShareServicesTitleTextView = (TextView) findViewById(R.id.share_buttons_header_title_template_textview);

        mFacebookButton = (ImageView) findViewById(R.id.share_facebook_template_button);
        mTwitterButton = (ImageView) findViewById(R.id.share_twitter_template_button);
        mWhatsappButton = (ImageView) findViewById(R.id.share_whatsapp_template_button);
        mGenericButton = (ImageView) findViewById(R.id.share_generic_template_button);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from a share app logs another page view.
        Injector.provideGoogleAnalyticsHelper(this).logPageView("menu_convidar-amigos");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            // When shouldUpRecreateTask reports that the parent is not in this task, the parent's
            // back stack is rebuilt with TaskStackBuilder. Otherwise the screen navigates up
            // within the current task.
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    NavUtils.navigateUpFromSameTask(this);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The generic button is never hidden here, so at least that share option always remains.
     */
    private void checkForAppsAvailability() {
        if(!isAppInstalled(this,TWITTER_PACKAGENAME)){
            mTwitterButton.setVisibility(View.GONE);
        }
        if(!isAppInstalled(this,FACEBOOK_PACKAGENAME)){
            mFacebookButton.setVisibility(View.GONE);
        }
        if(!isAppInstalled(this,WHATSAPP_PACKAGENAME)) {
            mWhatsappButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.share_facebook_template_button:
                trackButtonClick("botao_facebook");
                shareOnFacebook(v);
                break;

            case R.id.share_twitter_template_button:
                trackButtonClick("botao_twitter");
                shareOnTwitter(v);
                break;

            case R.id.share_whatsapp_template_button:
                trackButtonClick("botao_whatsapp");
                shareOnWhatsapp(v);
                break;

            // Only four views register this listener, so in practice this branch serves the
            // generic button.
            default:
                trackButtonClick("botao_compartilhar-outros");
                shareOnAndroid(v);
                break;
        }
    }

    private void trackButtonClick(String action){
        Injector.provideGoogleAnalyticsHelper(this).logEvent(
                "menu_convidar-amigos",
                "convidar-amigos",
                action);
    }

    private void shareOnAndroid(View v) {
        // Reuses the Facebook share drawable as the attachment. If the copy yields no URI,
        // createShareIntent produces a text-only share for the chooser.
        String text = getString(R.string.share_generic_text_with_link, REDIRAPP_DS_URL);
        int imageUri = R.drawable.share_facebook_image;

        Intent intent = createShareIntent(text, imageUri);
        startActivity(Intent.createChooser(intent, getString(R.string.share_chooser_invite_friends_title)));
    }

    private void shareOnTwitter(View view) {
        final TweetComposer.Builder builder = new TweetComposer.Builder(view.getContext());
        // A MalformedURLException is raised only if the link constant is not a valid URL. In that
        // case the trace is printed and no composer opens.
        try {
            startActivity(builder
                    .image(tempUriForResource(R.drawable.share_facebook_image))
                    .url(new URL(REDIRAPP_DS_URL))
                    .text(getString(R.string.share_twitter_invite_friends_text, REDIRAPP_DS_URL))
                    .createIntent());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void shareOnFacebook(View view) {
        // Does nothing when the invite dialog can't be shown. The preview image comes from the
        // remote config when present, and a missing config or null URL falls back to the default
        // in GENERAL.
        if(AppInviteDialog.canShow()){
            String imageUrl = null;
            RemoteConfig remoteConfig = remoteConfigHelper.getRemoteConfig();
            if(remoteConfig != null){
                imageUrl = remoteConfig.getFacebookShareImageUrl();
            }
            if(imageUrl == null){
                imageUrl = GENERAL.facebookDefaultShareImageUrl;
            }

            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(GENERAL.share_facebook_applink)
                    .setPreviewImageUrl(imageUrl)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    private void shareOnWhatsapp(View view) {
        String text = getString(R.string.share_whatsapp_invite_friends_text, REDIRAPP_DS_URL);
        int imageUri = R.drawable.share_whatsapp_image;
        Intent intent = createShareIntent(text, imageUri);
        // Targets WhatsApp directly. Its button is hidden in onCreate when the package is absent.
        intent.setPackage("com.whatsapp");
        startActivity(intent);
    }

    @NonNull
    private Intent createShareIntent(@NonNull String text, int imageUri) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, getString(R.string.share_generic_invite_friends_title));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        try {
            Uri uri = tempUriForResource(imageUri);
            if (uri != null) {
                sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                sharingIntent.setType("image/*");
            } else {
                sharingIntent.setType("text/plain");
            }
        } catch (NullPointerException e) {

        }
        return sharingIntent;
    }

    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            // Any lookup that doesn't throw NameNotFoundException counts as installed. The
            // returned package info is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    // Copies the drawable to the app's external files dir and exposes it through the FileProvider
    public Uri tempUriForResource(int imageId) {
        Uri returnUri = null;
        // Returns null when external storage isn't writable, and callers then share without an
        // image.
        if(IOUtils.isExternalStorageWritable()){
            // The file name is the resource ID plus .png, so ID 42 gives 42.png. Each drawable is
            // therefore copied once, and later calls reuse the existing file.
            File file = new File(getExternalFilesDir(null), imageId + ".png");
            if (!file.exists()) {
                try (InputStream inputStream = getResources().openRawResource(imageId);
                     OutputStream outputStream = new FileOutputStream(file)) {

                    byte[] data = new byte[inputStream.available()];
                    inputStream.read(data);
                    outputStream.write(data);

                    inputStream.close();
                    outputStream.close();
                } catch (IOException e) {
                    // Deleting the partial file keeps the exists() check from reusing it, so the
                    // next call retries the copy.
                    file.delete();
                    Logger.logException(e);
                    return null;
                }
            }
            // The authority string must match a FileProvider declared for this app, and that
            // provider must cover the external files directory, or getUriForFile throws
            // IllegalArgumentException.
            returnUri = FileProvider.getUriForFile(getApplicationContext(),
                    getString(R.string.fileprovider_authority),
                    file);
        }

        return returnUri;
    }
}
