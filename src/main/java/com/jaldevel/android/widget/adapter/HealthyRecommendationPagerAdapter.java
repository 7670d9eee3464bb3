/*
 * Pages a list of health recommendations in a ViewPager, four per page. setRecommendations splits
 * the list into fixed-size pages and stores the premium and fruit flags that each page view
 * receives when it is created. Before any recommendations are set, the adapter reports one page,
 * which is created empty.
 */
package com.jaldevel.android.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevel.android.R;
import com.jaldevel.android.model.HealthyRecommendation;
import com.jaldevel.android.widget.HealthyRecommendationsView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class HealthyRecommendationPagerAdapter extends PagerAdapter {
    private static final int QUANTITY_PER_PAGE = 4;
    private List<List<HealthyRecommendation>> pages;
    private boolean mPremium;
    private boolean mFruitsUnlocked;

    public void setRecommendations(List<HealthyRecommendation> healthyRecommendationList, boolean premium, boolean fruitsUnlocked) {
        pages = getPages(healthyRecommendationList, QUANTITY_PER_PAGE);
        mPremium = premium;
        mFruitsUnlocked = fruitsUnlocked;
    }


    /**
     * Each page view is inflated without a parent and inserted at index 0 of the container. The
     * view itself serves as the key object.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HealthyRecommendationsView view = (HealthyRecommendationsView) LayoutInflater
                .from(container.getContext())
                .inflate(R.layout.view_healthy_recommendation, null);

        if (pages != null) {
            view.setRecommendations(pages.get(position), mPremium, mFruitsUnlocked);
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
        // so new recommendations or flags reach pages that are already shown.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public <T> List<List<T>> getPages(Collection<T> c, Integer pageSize) {
        if (c == null)
            return Collections.emptyList();
        List<T> list = new ArrayList<T>(c);
        if (pageSize == null || pageSize <= 0 || pageSize > list.size())
            pageSize = list.size();
        // For 10 items and a page size of 4, numPages = ceil(2.5) = 3, giving the ranges 0-4, 4-8
        // and 8-10. An empty list sets pageSize to 0; 0.0/0.0 is NaN, and the int cast turns that
        // into 0 pages.
        int numPages = (int) Math.ceil((double)list.size() / (double)pageSize);
        List<List<T>> pages = new ArrayList<List<T>>(numPages);
        // The pages are subList views of the local copy, so later changes to the caller's
        // collection do not reach them.
        for (int pageNum = 0; pageNum < numPages;)
            pages.add(list.subList(pageNum * pageSize, Math.min(++pageNum * pageSize, list.size())));
        return pages;
    }
}
