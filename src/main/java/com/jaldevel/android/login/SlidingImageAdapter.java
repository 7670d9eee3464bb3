/*
 * Pages a ViewPager through a list of image resources, one page per entry. Each page inflates the
 * same layout, stores its views in shared fields, sets text visibility and text by position, sets
 * the image and adds the page at index 0. Position 0 shows the logo with formatted text, positions
 * 1 to 3 show a single string, and any later position shows only the image. No pager state is
 * saved or restored.
 */
package com.jaldevel.android.login;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.jaldevel.android.R;

import java.util.ArrayList;

public class SlidingImageAdapter extends PagerAdapter {


    private ArrayList<Integer> IMAGES;
    private LayoutInflater inflater;
    private Context context;

    /**
     * These fields are overwritten on every instantiateItem call, so they refer only to the page
     * inflated most recently.
     */
    private TextView textView1,textView2, textView3,textView5;
    private ImageView logo;


    public SlidingImageAdapter(Context context, ArrayList<Integer> IMAGES) {
        this.context = context;
        this.IMAGES=IMAGES;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // The layout is inflated with attachToRoot false because addView below attaches it.
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        assignViews(imageLayout);

        // For example, with five images, position 4 falls to screenDefault and shows only its
        // image.
        switch (position){
            case 0: screenOne();
                break;
            case 1: screenTwo();
                break;
            case 2: screenThree();
                break;
            case 3: screenFour();
                break;
            default:
                screenDefault();
        }

        ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);

        // The position indexes IMAGES directly, and getCount keeps it below IMAGES.size().
        imageView.setImageResource(IMAGES.get(position));

        view.addView(imageLayout, 0);

        // The returned object is the page view itself, which is what isViewFromObject compares
        // against.
        return imageLayout;
    }


    private void screenFour() {
        logo.setVisibility(View.GONE);
        textView1.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.VISIBLE);
        textView5.setVisibility(View.GONE);

        textView3.setText(R.string.label_screen_four);
    }

    private void screenThree() {
        logo.setVisibility(View.GONE);
        textView1.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.VISIBLE);
        textView5.setVisibility(View.GONE);

        textView3.setText(R.string.label_screen_three);


    }

    private void screenDefault() {
        logo.setVisibility(View.GONE);
        textView1.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);
        textView5.setVisibility(View.GONE);
    }

    private void screenTwo() {
        logo.setVisibility(View.GONE);
        textView1.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.VISIBLE);
        textView5.setVisibility(View.GONE);

        textView3.setText(R.string.label_screen_two);


    }

    /**
     * textView1 and textView5 both find R.id.textView5, and textView2 and textView3 both find
     * R.id.textView8. For each pair, the later visibility call in a screen method sets the final
     * state.
     */
    private void assignViews(View imageLayout) {

        logo = (ImageView) imageLayout.findViewById(R.id.img_login_logo);

        textView1 = (TextView) imageLayout.findViewById(R.id.textView5);
        textView2 = (TextView) imageLayout.findViewById(R.id.textView8);
        textView3 = (TextView) imageLayout.findViewById(R.id.textView8);
        textView5 = (TextView) imageLayout.findViewById(R.id.textView5);

    }


    private void screenOne() {

        logo.setVisibility(View.VISIBLE);
        textView1.setVisibility(View.VISIBLE);
        textView5.setVisibility(View.VISIBLE);
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);

        // On API 24 (N) and above, the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used.
        // Older versions use the single-argument form, and both render the bold span.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            textView5.setText(Html.fromHtml("Emagreça até <b>4Kg</b> por mês", Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            textView5.setText(Html.fromHtml("Emagreça até <b>4Kg</b> por mês"));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough here because instantiateItem returns the view it added.
        return view.equals(object);
    }


    @Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException from the base class is caught and printed to stdout, so the
        // exception does not propagate.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in SlidingImageAdapter.finishUpdate");
        }
    }
    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) { }

    /**
     * Returning null together with the empty restoreState means no adapter state survives
     * recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
