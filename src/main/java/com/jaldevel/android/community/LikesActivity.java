/*
 * Screen listing the users who liked a post, each with a follow toggle. On first creation its
 * state comes from the launch Intent, and afterwards from the saved Bundle. LikesPresenter loads
 * likers only when the restored list is empty, and results arrive between onStart and onStop,
 * while the presenter's listeners are registered. Follow taps edit followingList here before the
 * presenter is called, and leaving the screen returns that list as the result.
 */
package com.jaldevel.android.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;

import java.util.ArrayList;

public class LikesActivity extends BaseActivity implements LikesView, PersonHeaderInteractionListener {

    private Toolbar toolbar;
    private RecyclerView recycler;
    private ProgressBar progress;

    private String postId;
    private ArrayList<Person> personArrayList = new ArrayList<>();
    private ArrayList<String> followingList = new ArrayList<>();
    private LikesPresenter presenter;
    private LikesAdapter adapter;

    /**
     * Only the post id and the following list are passed, so a fresh launch starts with no people
     * and triggers a fetch.
     */
    public static Intent createIntent(Context context, String postId, ArrayList<String> followingList) {
        Intent intent = new Intent(context, LikesActivity.class);
        intent.putExtra("EXTRA_POST_ID", postId);
        intent.putExtra("EXTRA_STRING_ARRAY_LIST", followingList);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setState runs before setupRecycler because it may swap the list objects, and the adapter
        // keeps references to whichever lists exist when it is built.
        if (savedInstanceState == null) {
            setState(getIntent().getExtras());
        } else {
            setState(savedInstanceState);
        }

        setContentView(R.layout.activity_likes);

        setupProgress();
        setupToolbar();
        setupRecycler();

        // Created after the progress bar and recycler exist, since initView calls showProgress or
        // hideProgress straight away.
        presenter = Injector.provideLikesPresenter(this, this);
        presenter.initView();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.likes));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupProgress() {
        progress = (ProgressBar) findViewById(R.id.likes_progress_community);
        progress.setVisibility(View.VISIBLE);
    }

    private void setState(Bundle bundle) {
        this.postId = bundle.getString("EXTRA_POST_ID");

        ArrayList<Person> parcelableArrayList = bundle.getParcelableArrayList("EXTRA_PERSON_LIST");
        ArrayList<String> stringArrayList = bundle.getStringArrayList("EXTRA_STRING_ARRAY_LIST");

        // A missing list keeps its empty default, so these fields stay non-null.
        if (parcelableArrayList != null) {
            personArrayList = parcelableArrayList;
        }

        if (stringArrayList != null) {
            followingList = stringArrayList;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            backPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Both the toolbar home button and the system back key end here, returning the possibly edited
     * followingList with RESULT_OK.
     */
    private void backPressed() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_STRING_ARRAY_LIST", followingList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("EXTRA_POST_ID", postId);
        // Saving the loaded people lets a recreated screen skip the fetch in initView.
        outState.putParcelableArrayList("EXTRA_PERSON_LIST", personArrayList);
        outState.putStringArrayList("EXTRA_STRING_ARRAY_LIST", followingList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showLikes(int numberOfLikers, ArrayList<Person> persons) {
        // Appends into the list the adapter already holds, then asks the adapter to redraw every
        // row.
        this.personArrayList.addAll(persons);

        adapter.notifyDataSetChanged();
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new LikesAdapter(personArrayList, followingList, this);

        recycler = (RecyclerView) findViewById(R.id.likes_recycler_community);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
    }

    @Override
    public String getPostId() {
        return postId;
    }

    @Override
    public ArrayList<Person> getPersonList() {
        return personArrayList;
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showFailMessage() {
        Toast.makeText(this, R.string.networking_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFollowClicked(String id, boolean isFollowedAlready) {
        // The list changes first. A follow request for an id already in the list returns before
        // the presenter is called. Example: an id that is absent and not followed gives an add
        // plus a follow request; an id that is present and followed gives a removal plus an
        // unfollow request.
        if (isFollowedAlready) {
            followingList.remove(id);
        } else {
            if (followingList.contains(id)) {
                return;
            }
            followingList.add(id);
        }
        presenter.toggleFollow(id, isFollowedAlready);
    }

}
