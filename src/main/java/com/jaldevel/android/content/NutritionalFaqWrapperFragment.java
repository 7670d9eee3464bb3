/*
 * Opens a nutrition FAQ web page whose address DSUrl assembles from several values: a free or
 * premium label, the user's name and email, a device summary, the app version and the profile
 * type. newInstance stores the container id and back-stack flag as arguments, and onCreate reads
 * them directly instead of caching them in fields. The page is only added on first creation. Each
 * resume logs the same path to both analytics helpers.
 */
package com.jaldevel.android.content;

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

public class NutritionalFaqWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "nutritional_faq_wrapper_fragment";

    public static String CONTAINER_ID = "CONTAINER_ID";
    public static String ADD_TO_BACK_STACK_TRACE = "ACTION_ADD_TO_BACK_STACK_TRACE";

    public static NutritionalFaqWrapperFragment newInstance(int containerId, boolean addToBackStackTrace) {
        Bundle bundle = new Bundle();
        bundle.putInt(CONTAINER_ID, containerId);
        bundle.putBoolean(ADD_TO_BACK_STACK_TRACE, addToBackStackTrace);

        NutritionalFaqWrapperFragment fragment = new NutritionalFaqWrapperFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {

            // The action-bar title depends on the build constant: when contact-us is not allowed,
            // the alternate FAQ label is shown.
            if (!FlavorContants.ALLOW_CONTACT_US) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.count_on_us_nutritional_faq_label_smartnutri));
            } else {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_nutricional_faq));
            }

            // Starts with the free label and switches to the premium one only when the current
            // user reports isPremium.
            String type2 = getString(R.string.nutri_faq_free);
            if(DSApplication.getProfile().getUser().isPremium()){
                type2 = getString(R.string.nutri_faq_premium);
            }

            Profile profile = DSApplication.getProfile();
            // Argument order matters to DSUrl.getNutritionalFaqUrl: type, name, email, device
            // summary, app version, then the profile type turned into text with String.valueOf.
            GenericWebViewFragment webViewFragment =
                    GenericWebViewFragment.newInstance(DSUrl.getNutritionalFaqUrl(type2,
                            DSApplication.getProfile().getUser().getName(),
                            DSApplication.getProfile().getUser().getEmail(),
                            DeviceUtils.getDeviceResumeFormatted(),
                            DeviceUtils.getAppVersion(getActivity()),
                            String.valueOf(profile.getProfileType())), true);

            // Reads the container id and back-stack flag straight from the arguments set in
            // newInstance.
            FragmentUtils.replaceFragment(getFragmentManager(), webViewFragment, getArguments().getInt(CONTAINER_ID), getArguments().getBoolean(ADD_TO_BACK_STACK_TRACE), TAG);
        }
    }

    @Override
    public void onResume() {
        // Both analytics calls run before super.onResume here.
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/conteudo_nutricionais");
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/conteudo_nutricionais");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the container id into the saved state; onCreate itself reads only from
        // getArguments.
        outState.putInt(CONTAINER_ID, getArguments().getInt(CONTAINER_ID));
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
