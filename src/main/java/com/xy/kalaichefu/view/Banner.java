/*
 * Shows a list of image sources in a ViewPager. Each page view is created and filled by the
 * ImageLoaderInterface, and a tap on a page reports its index to the OnBannerListener. The setters
 * only store values. start() installs a new adapter that reads imageUrls, imageLoader and listener
 * from this view as it builds pages, so the image loader must be set before start().
 */
package com.xy.kalaichefu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Small image carousel: a ViewPager whose pages are made and filled by the ImageLoaderInterface;
 * a tap on a page reports its position to the OnBannerListener. Configure with the setters, then
 * call start().
 */
public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    /**
     * The list starts empty, so start() before setImages gives a pager with no pages.
     */
    private List<Object> imageUrls = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> imageUrls) {
        // Copies the caller's list, so later changes to that list do not reach the pager. A null
        // argument throws from the ArrayList constructor.
        this.imageUrls = new ArrayList<Object>(imageUrls);
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the images set so far, from the first one.
     */
    public Banner start() {
        // A new adapter makes the ViewPager query the count and pages afresh, beginning at index
        // 0.
        viewPager.setAdapter(new BannerPagerAdapter());
        return this;
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per image, with no wrap-around at either end.
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // matches a view to its page.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // imageLoader is used here without a null check, so it must be set before the first
            // page is made.
            View view = imageLoader.createImageView(getContext());
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            imageLoader.displayImage(getContext(), imageUrls.get(position), view);
            // position is captured when the page is built, so a tap on the third image reports 2.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because instantiateItem returned the view as the key.
            container.removeView((View) object);
        }
    }
}
