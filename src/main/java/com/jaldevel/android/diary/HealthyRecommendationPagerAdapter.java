/*
 * Pages a list of healthy recommendations across a ViewPager, four per page, and draws each page
 * with a HealthyRecommendationsView. setRecommendations splits the list and stores the premium and
 * fruits flags that each page created afterwards receives. instantiateItem passes face clicks from
 * a page on to the listener set by setListener.
 */
package com.jaldevel.android.diary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jaldevel.android.R;
import com.jaldevel.android.data.HealthyRecommendation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class HealthyRecommendationPagerAdapter extends PagerAdapter {

    private List<List<HealthyRecommendation>> pages;

    private boolean mFruitsUnlocked;
    private boolean mPremium;

    private static final int QUANTITY_PER_PAGE = 4;

    private RecommendationClickListener mRecommendationListener;

    public void setListener(RecommendationClickListener clickListener) {
        mRecommendationListener = clickListener;
    }

    /**
     * Only stores the data; the owner must call notifyDataSetChanged before the pager rebuilds its
     * pages.
     */
    public void setRecommendations(List<HealthyRecommendation> recommendations, boolean premium, boolean fruitsUnlocked) {
        pages = getPages(recommendations, QUANTITY_PER_PAGE);
        mPremium = premium;
        mFruitsUnlocked = fruitsUnlocked;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout's root must be a HealthyRecommendationsView for this cast to work; it is
        // inflated without a parent and added to the container below.
        HealthyRecommendationsView itemView = (HealthyRecommendationsView) LayoutInflater.from(container.getContext()).inflate(R.layout.view_healthy_recommendation, null);
        if(pages != null) {
            itemView.setRecommendations(pages.get(position), mPremium, mFruitsUnlocked);
        }
        container.addView(itemView, 0);
        itemView.setListener(new HealthyRecommendationsView.RecommendationFaceOnClickListener() {
            @Override
            public void onRecommendationFaceClick(View view, HealthyRecommendation recommendation) {
                if (mRecommendationListener != null) {
                    mRecommendationListener.onRecommendationClick(view, recommendation);
                }
            }
        });
        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // new data is shown.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        if(pages != null) {
            return pages.size();
        } else {
            // Before any data is set, one page of placeholders is shown; an empty or null list, by
            // contrast, gives zero pages.
            return 1;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // Splits the collection into consecutive pages of at most pageSize items
    public <T> List<List<T>> getPages(Collection<T> collection, Integer pageSize) {
        if (collection == null)
            return Collections.emptyList();
        List<T> list = new ArrayList<T>(collection);
        // A missing, non-positive or too large page size becomes the list length, which puts
        // everything on one page.
        if (pageSize == null || pageSize <= 0 || pageSize > list.size())
            pageSize = list.size();
        // For 10 items and size 4 this is ceil(2.5) = 3 pages. For an empty list the size is 0,
        // 0/0 gives NaN, and the cast yields 0 pages.
        int numPages = (int) Math.ceil((double)list.size() / (double)pageSize);
        List<List<T>> pages = new ArrayList<List<T>>(numPages);
        for (int pageNum = 0; pageNum < numPages;)
            pages.add(list.subList(pageNum++ * pageSize, Math.min(pageNum * pageSize, list.size())));
        return pages;
    }

    public interface RecommendationClickListener {
        void onRecommendationClick(View view, HealthyRecommendation recommendation);
    }
}
