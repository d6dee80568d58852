/*
 * Pages a list of ImageViews and uses each view as its own page key. instantiateItem adds the view
 * at a position to the pager and returns it, destroyItem removes it, and isViewFromObject matches
 * them by identity.
 */
package com.selmetor.sangnabao.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/*
主页面banner ，ViewPager 的adapter
 */

public class Adapter_ImageViewPager extends PagerAdapter {

    private List<ImageView> bannerImageViewList;

    public Adapter_ImageViewPager(List<ImageView> bannerImageViewList) {
        this.bannerImageViewList = bannerImageViewList;
    }

    @Override
    public int getCount() {
        return bannerImageViewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(bannerImageViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            ((ViewPager) container).addView(bannerImageViewList.get(position));
        } catch (Exception e) {
        }
        return bannerImageViewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the same ImageView that instantiateItem returned, since that view is the
        // page key.
        return view == object;
    }
}
