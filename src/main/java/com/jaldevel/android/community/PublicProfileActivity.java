/*
 * Hosts a PublicProfileFragment for one user and carries that user's id, name, photo URL, goal and
 * following list through launch, recreation and return. Values arrive as intent extras built by
 * createIntent or, after recreation, from the saved-state bundle under the same keys. They are
 * then passed to the fragment created in onCreate. Fragment callbacks store an updated following
 * list or post, and onBackPressed returns them to the caller as the activity result.
 */
package com.jaldevel.android.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;

import java.util.ArrayList;

public class PublicProfileActivity extends BaseActivity
        implements PublicProfileFragment.InteractionListener {

    /**
     * These keys are shared by the launch intent, the saved state and the result intent, so
     * setState can read either source bundle.
     */
    private static final String KEY_POST_AUTHOR_ID_EXTRA = "EXTRA_POST_AUTHOR_ID";
    private static final String KEY_USER_NAME_EXTRA = "EXTRA_NAME";
    private static final String KEY_PROFILE_IMAGE_EXTRA = "EXTRA_URI";
    private static final String KEY_GOAL_EXTRA = "EXTRA_TAGLINE";
    private static final String KEY_STRING_ARRAY_LIST_EXTRA = "EXTRA_STRING_ARRAY_LIST";
    /**
     * Written only by onSaveInstanceState and onBackPressed; createIntent never sets it, so a
     * fresh launch starts with post null.
     */
    private static final String KEY_POST_EXTRA = "EXTRA_POST";

    private String id;
    private String name;
    private String photoUrl;
    private String goal;
    private ArrayList<String> followingList;
    private Post post;

    public static Intent createIntent(Context context, String id,
                                      String name, String photoUrl, String goal,
                                      ArrayList<String> followingList
    ) {

        Intent intent = new Intent(context, PublicProfileActivity.class);
        intent.putExtra(KEY_POST_AUTHOR_ID_EXTRA, id);
        intent.putExtra(KEY_USER_NAME_EXTRA, name);
        intent.putExtra(KEY_PROFILE_IMAGE_EXTRA, photoUrl);
        intent.putExtra(KEY_GOAL_EXTRA, goal);
        intent.putExtra(KEY_STRING_ARRAY_LIST_EXTRA, followingList);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_profile);

        // Saved state wins over the intent, so changes made after launch survive recreation.
        if (savedInstanceState != null) {
            setState(savedInstanceState);
        } else {
            setState(getIntent().getExtras());
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A new fragment is built from the restored fields on every onCreate, including after
        // recreation.
        PublicProfileFragment fragment = PublicProfileFragment.newInstance(id, name, photoUrl,
                goal, followingList);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.frame_content_public_community, fragment);

        transaction.commit();
    }

    private void setState(Bundle savedInstanceState) {
        this.id = savedInstanceState.getString(KEY_POST_AUTHOR_ID_EXTRA);
        this.name = savedInstanceState.getString(KEY_USER_NAME_EXTRA);
        this.photoUrl = savedInstanceState.getString(KEY_PROFILE_IMAGE_EXTRA);
        this.goal = savedInstanceState.getString(KEY_GOAL_EXTRA);
        this.followingList = savedInstanceState.getStringArrayList(KEY_STRING_ARRAY_LIST_EXTRA);
        // getParcelable returns null when the key is absent, as it is in the launch extras.
        this.post = savedInstanceState.getParcelable(KEY_POST_EXTRA);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_POST_AUTHOR_ID_EXTRA, id);
        outState.putString(KEY_USER_NAME_EXTRA, name);
        outState.putString(KEY_PROFILE_IMAGE_EXTRA, photoUrl);
        outState.putString(KEY_GOAL_EXTRA, goal);
        outState.putStringArrayList(KEY_STRING_ARRAY_LIST_EXTRA, followingList);
        outState.putParcelable(KEY_POST_EXTRA, post);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Botão Up (not Back).
        if (id == android.R.id.home) {
            // Routing Up through onBackPressed makes it deliver the same result as the back
            // button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The post is added only when one was reported or restored. The following list is always
        // added, even when it is null.
        if (post != null) intent.putExtra(KEY_POST_EXTRA, post);
        intent.putExtra(KEY_STRING_ARRAY_LIST_EXTRA, followingList);
        // RESULT_OK is sent on every exit through this method, whether or not anything changed.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFollowingListUpdated(ArrayList<String> followingIds) {
        // Replaces the stored list reference, which is what onBackPressed returns and
        // onSaveInstanceState saves.
        this.followingList = followingIds;
    }

    @Override
    public void onPostUpdated(Post post) {
        this.post = post;
    }
}
