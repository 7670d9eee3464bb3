/*
 * Fragment that shows the fitness FAQ by placing a web-view fragment in a container. On first
 * creation it sets the toolbar title, picks the free or premium FAQ address and builds a URL with
 * the user's name, email, device summary, app version and profile type. It then swaps the web
 * fragment into the container id given in its arguments, with an optional back stack entry. Each
 * resume logs the screen view to two analytics services. It must be created through newInstance,
 * because onCreate reads its arguments.
 */
package com.jaldevel.android.fitness;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.FlavorContants;
import com.jaldevel.android.util.FragmentUtils;

public class FitnessFaqWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static String CONTAINER_ID = "CONTAINER_ID";
    public static String ADD_TO_BACK_STACK_TRACE = "ACTION_ADD_TO_BACK_STACK_TRACE";

    public static final String TAG = "fitness_faq_wrapper_fragment";

    /**
     * The container id tells onCreate where to place the web fragment, and the flag decides
     * whether that replacement is added to the back stack.
     */
    public static FitnessFaqWrapperFragment newInstance(int containerID, boolean addToBackStackTrace) {
        Bundle arguments = new Bundle();
        arguments.putInt(CONTAINER_ID, containerID);
        arguments.putBoolean(ADD_TO_BACK_STACK_TRACE, addToBackStackTrace);

        FitnessFaqWrapperFragment fragment = new FitnessFaqWrapperFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation; after recreation the fragment manager already holds the
        // restored web fragment, so replacing it again would reload the page.
        if (savedInstanceState == null) {
            // The host must be an AppCompatActivity with a support action bar, or these calls
            // throw.
            if (!FlavorContants.ALLOW_CONTACT_US) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.count_on_us_fitness_faq_label_smartnutri));
            } else {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_fitness_faq));
            }

            String faqURL = getString(R.string.nutri_faq_free);

            // Premium users get the premium FAQ; everyone else keeps the free one.
            if (DSApplication.getProfile().getUser().isPremium()) {
                faqURL = getString(R.string.personal_faq_premium);
            }
            Profile profile = DSApplication.getProfile();
            GenericWebViewFragment genericWebViewFragment = GenericWebViewFragment.newInstance(DSUrl.getNutritionalFaqUrl(faqURL, DSApplication.getProfile().getUser().getName(),
                    DSApplication.getProfile().getUser().getEmail(), DeviceUtils.getDeviceResumeFormatted(),
                    DeviceUtils.getAppVersion(getActivity()),String.valueOf(profile.getProfileType())), true);


            FragmentUtils.replaceFragment(getFragmentManager(), genericWebViewFragment, getArguments().getInt(CONTAINER_ID),
                    getArguments().getBoolean(ADD_TO_BACK_STACK_TRACE), TAG);

        }

    }

    @Override
    public void onResume() {
        // The same screen name goes to both analytics services below.
        String GA_SCREEN_NAME = "/mobile/DS/conteudo_fitness";
        FirebaseAnalyticsHelper.logContentView(getActivity(), GA_SCREEN_NAME);
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView(GA_SCREEN_NAME);
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the container id from the arguments into the saved state.
        outState.putInt(CONTAINER_ID, getArguments().getInt(CONTAINER_ID));
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
