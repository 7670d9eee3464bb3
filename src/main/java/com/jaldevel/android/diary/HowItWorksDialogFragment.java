/*
 * Shows a dialog that cannot be cancelled, with four swipeable onboarding pages. Each page has a
 * description, a header image and an icon. A parallax page transformer and a circle indicator are
 * both attached to the same pager. Every page selection logs the one-based page number to both
 * analytics helpers, and so does each resume, which re-reports the page currently shown. The user
 * profile picks the dialog theme. The single dismiss button logs the close, stores the seen marker
 * and then notifies the host activity if it implements InteractionListener, which is captured in
 * onAttach.
 */
package com.jaldevel.android.diary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.widget.CirclePageIndicator;
import com.jaldevel.android.widget.ParallaxPageTransformer;

/**
 * The fragment listens to page changes on its own pager, and only onPageSelected does any work.
 */
public class HowItWorksDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener {

    public static final String TAG = "HowItWorksDialogFragment";

    /**
     * This stays null when the host activity does not implement the interface, and the close
     * callback is then skipped.
     */
    private InteractionListener interactionListener;

    /**
     * Kept as a field so onResume can read the current item; it is assigned in onCreateDialog,
     * which runs before onResume.
     */
    private ViewPager mViewPagerDiaryHowItWorks;

    public static HowItWorksDialogFragment newInstance() {
        return new HowItWorksDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The view is inflated without a parent because the AlertDialog supplies the container
        // through setView.
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_fragment_diary_how_it_works, null);

        mViewPagerDiaryHowItWorks = (ViewPager) view
                .findViewById(R.id.viewpager_diary_how_it_works);

        HowItWorksPagerAdapter adapter = new HowItWorksPagerAdapter(getActivity());

        mViewPagerDiaryHowItWorks.setAdapter(adapter);
        mViewPagerDiaryHowItWorks.addOnPageChangeListener(this);

        // The view ids given here must match the ids inside the page layout inflated in
        // instantiateItem, because the transformer finds those views on each page.
        ParallaxPageTransformer pageTransformer = new ParallaxPageTransformer()
                .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(
                        R.id.image_diary_how_it_works_header, 2.0f, 2.0f))
                .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(
                        R.id.text_diary_how_it_works_description, -0.65f, -101.1986f)
                );

        // Passing true asks the pager to draw its child pages in reverse order while the
        // transformer runs.
        mViewPagerDiaryHowItWorks.setPageTransformer(true, pageTransformer);

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) view
                .findViewById(R.id.circle_page_indicator_diary_how_it_works);
        circlePageIndicator.setViewPager(mViewPagerDiaryHowItWorks);

        // Detox is checked before low-carb, so a user with both flags gets the detox style and
        // everyone else gets the default style.
        int alertDialogBuilderStyle = DSApplication.getProfile().getUser().isDetox() ?
                R.style.HowItWorksAlertDialogDetox :
                DSApplication.getProfile().getUser().isLowCarb() ?
                        R.style.HowItWorksAlertDialogLowcarb :
                        R.style.HowItWorksAlertDialog;

        // Back presses and outside touches cannot close the dialog, so the negative button is the
        // only way out.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity(), alertDialogBuilderStyle)
                .setView(view)
                .setCancelable(false)
                .setNegativeButton(R.string.dismiss_button_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Injector.provideGoogleAnalyticsHelper(getContext())
                                .logEvent("Onboard", "ver_onboard", "botao_fechar");
                        FirebaseAnalyticsHelper.logTutorialCloseButtonClick(getContext());
                        // Stores 1 as the marker that the tutorial has been seen, before the host
                        // is told that the dialog closed.
                        DSApplication.getStorageManager().putSeeHowWorks(1);
                        if (interactionListener != null) {
                            interactionListener.onHowItWorksClosed();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Force the dialog button text color to white.
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the interface still shows the dialog; it just gets no
        // close notification.
        if (activity instanceof InteractionListener) {
            interactionListener = (InteractionListener) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Injector.provideGoogleAnalyticsHelper(getContext())
                .logPageView("/mobile/DS/diario_tutorial/");
        FirebaseAnalyticsHelper
                .logContentView(getActivity(), "/mobile/DS/diario_tutorial/");

        // Reports whichever page is showing on every resume; for example, returning while page
        // index 1 is visible logs pagina_2 again.
        onPageSelected(mViewPagerDiaryHowItWorks.getCurrentItem());
    }

    public interface InteractionListener {
        void onHowItWorksClosed();
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {

        // Pager positions start at zero, so position 0 is logged as pagina_1.
        int pageNumber = position + 1;

        Injector.provideGoogleAnalyticsHelper(getContext())
                .logEvent("Onboard", "ver_onboard",
                        String.format("pagina_%d", pageNumber));
        FirebaseAnalyticsHelper
                .logTutorialPageSeen(getContext(), pageNumber);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    /**
     * This is an inner class because instantiateItem needs getActivity() for resources. The three
     * arrays are parallel and indexed by position, and getCount uses only pages, so icons and
     * images must have at least as many entries.
     */
    public class HowItWorksPagerAdapter extends PagerAdapter {

        private final Context context;

        private final String[] pages;
        private final int[] icons;
        private final int[] images;

        public HowItWorksPagerAdapter(final Context context) {
            this.context = context;

            pages = new String[]{
                    context.getString(R.string.how_it_works_screen_1),
                    context.getString(R.string.how_it_works_screen_2),
                    context.getString(R.string.how_it_works_screen_3),
                    context.getString(R.string.how_it_works_screen_4)
            };
            icons = new int[]{
                    R.drawable.ic_how_it_works_icon_01,
                    R.drawable.how_it_works_icon_02,
                    R.drawable.ic_how_it_works_icon,
                    R.drawable.ic_launcher
            };
            images = new int[]{
                    R.drawable.how_it_works_image_01,
                    R.drawable.how_it_works_image_02,
                    R.drawable.how_it_works_image_03,
                    R.drawable.how_it_works_image_04,
            };

        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of reusing
         * existing ones.
         */
        @Override
        public int getItemPosition(final Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            String page = pages[position];
            int icon = icons[position];
            int image = images[position];

            // The page view is inflated without a parent and then attached to the container by
            // hand below.
            View itemView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.layout_diary_how_it_works, null);
            TextView textView = (TextView) itemView
                    .findViewById(R.id.text_diary_how_it_works_description);
            textView.setText(page);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.image_diary_how_it_works_header);
            imageView.setImageDrawable(getActivity().getResources().getDrawable(image));

            ImageView iconView = (ImageView) itemView.findViewById(R.id.image_diary_how_it_works_icon);
            iconView.setImageDrawable(getActivity().getResources().getDrawable(icon));

            // The pager requires the view to be added to the container before it is returned;
            // destroyItem later removes this same object.
            container.addView(itemView, 0);

            return itemView;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }
    }
}
