/*
 * Shows one accomplishment as an image, a message and a share button. It passes clicks and
 * lifecycle events to an AccomplishmentsPresenter, which works with this fragment as its
 * AccomplishmentsView. Origin, accomplishment and media category come from the arguments or from
 * saved state. The presenter reads them through getAccomplishment, getTrackOrigin and getCategory,
 * and sends results back through showMedia, showCommunity and showGenericFailMessage. The
 * presenter is created in onCreateView, so the lifecycle calls rely on the view having been
 * created first.
 */
package com.jaldevel.android.accomplishment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.community.Post;
import com.squareup.picasso.Picasso;

public class AccomplishmentFragment extends Fragment implements AccomplishmentsView {

    public final static String TAG = "com.jaldevel.android.accomplishment.AccomplishmentFragment";
    /**
     * Private key for mediaCategory, used in both the arguments bundle and the saved-state bundle.
     */
    private static final String EXTRA_MEDIA_CATEGORY = "EXTRA_MEDIA_CATEGORY";
    /**
     * These public keys are shared with AccomplishmentActivity's Intent extras and saved state.
     */
    public static final String EXTRA_MEDIA = "EXTRA_MEDIA";
    public static final String EXTRA_ORIGIN_TRACK = "EXTRA_ORIGIN_TRACK";
    private String mediaCategory;
    private Accomplishment accomplishment;
    private OnFragmentInteractionListener listener;
    private Button shareButton;
    private AccomplishmentsPresenter presenter;
    private ImageView postImage;
    private TextView messageText;
    private ImageView faceImage;
    private String origin;

    /**
     * Stores both values as fragment arguments, which the framework keeps across recreation.
     * setState reads them when there is no saved state.
     */
    public static AccomplishmentFragment newInstance(String origin, Accomplishment accomplishment){
        final Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_MEDIA, accomplishment);
        extras.putString(AccomplishmentFragment.EXTRA_ORIGIN_TRACK, origin);
        AccomplishmentFragment accomplishmentFragment = new AccomplishmentFragment();
        accomplishmentFragment.setArguments(extras);
        return accomplishmentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // State is loaded before the views and the presenter exist, so the getters the presenter
        // relies on already return the stored values.
        setState(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_accomplishment, container, false);

        setupFaceImage(view);
        setPostImage(view);
        setupMessageText(view);
        setupShareButton(view);
        setupToolbar(view);

        // Created here rather than in onCreate, so a new presenter comes with each new view.
        // onStart, onResume and onStop assume it is not null.
        presenter = Injector.provideAccomplishmentsPresenter(getContext(), this);

        return view;
    }

    private void setupToolbar(View view) {
        // Looks up the host activity's toolbar, not a view in this fragment's layout. The cast
        // assumes an AppCompatActivity host, and the styling is skipped when there is no toolbar.
        View toolbarView = ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        if (toolbarView != null) {

            Toolbar toolbar = (Toolbar) toolbarView;
            toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
            toolbar.setTitle("");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves it null, and showCommunity then does
        // nothing.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onStop() {
        // Stops the presenter before the superclass call, the reverse of the order in onStart.
        presenter.stop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_MEDIA_CATEGORY, this.mediaCategory);
        // Saves the current accomplishment, which showMedia may have replaced, so that recreation
        // restores the latest one.
        outState.putParcelable(EXTRA_MEDIA, this.accomplishment);
        outState.putString(EXTRA_ORIGIN_TRACK, this.origin);
        super.onSaveInstanceState(outState);
    }

    private void setupShareButton(View view) {
        shareButton = view.findViewById(R.id.share_accomplishment_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is left entirely to the presenter; the fragment only forwards the click.
                presenter.share();
            }
        });

    }

    private void setupMessageText(View view) {
        messageText = view.findViewById(R.id.message_accomplishment_text);
    }

    private void setPostImage(View view) {
        postImage = view.findViewById(R.id.post_accomplishment_image);
    }

    private void setupFaceImage(View view) {
        faceImage = view.findViewById(R.id.face_accomplisment_image);
    }

    /**
     * Same priority as in the activity: saved state first, then arguments. If neither exists,
     * every field stays null.
     */
    private void setState(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            this.mediaCategory = savedInstanceState.getString(EXTRA_MEDIA_CATEGORY);
            this.accomplishment = savedInstanceState.getParcelable(EXTRA_MEDIA);
            this.origin = savedInstanceState.getString(EXTRA_ORIGIN_TRACK, null);
            return;
        }
        final Bundle extras = getArguments();
        if (extras == null) {
            return;
        }
        this.mediaCategory = extras.getString(EXTRA_MEDIA_CATEGORY, null);
        this.accomplishment = extras.getParcelable(EXTRA_MEDIA);
        this.origin = extras.getString(EXTRA_ORIGIN_TRACK, null);
    }

    @Override
    public String getCategory() {
        return mediaCategory;
    }

    @Override
    public void showGenericFailMessage() {
        Toast.makeText(getContext(), getString(R.string.fail_content_sharing), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCommunity(Post post) {
        if (listener != null) {
            listener.onShowCommunity();
        }
    }

    @Override
    public void showMedia(Accomplishment accomplishment) {
        // Replaces the held accomplishment, so getAccomplishment and saved state follow the latest
        // one the presenter sends.
        this.accomplishment = accomplishment;
        postImage.setVisibility(View.VISIBLE);
        // A category description that is neither null nor empty is shown. Otherwise, for example
        // when it is null, the plain description is shown.
        if(accomplishment.getCategoryDescription() != null && !accomplishment.getCategoryDescription().isEmpty()){
            this.messageText.setText(accomplishment.getCategoryDescription());
        }else
            this.messageText.setText(accomplishment.getDescription());
        // Loads the local URI when one is set, and the value string only when there is none.
        if(accomplishment.getLocalUri() == null){
            Picasso.get().load(accomplishment.getValue()).into(postImage);
        }else{
            Picasso.get().load(accomplishment.getLocalUri()).into(postImage);
        }
    }

    @Override
    public Accomplishment getAccomplishment() {
        return this.accomplishment;
    }

    @Override
    public String getTrackOrigin() {
        return this.origin;
    }

    /**
     * The hosting activity implements this to be told when showCommunity is called.
     */
    public interface OnFragmentInteractionListener {
        void onShowCommunity();
    }
}
