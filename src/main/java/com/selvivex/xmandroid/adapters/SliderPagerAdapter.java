/*
 * Supplies ViewPager slides, each built from the same index in three parallel lists: an image
 * resource, a header and a description. getCount uses the size of the image list, so the header
 * and text lists need at least as many entries.
 */
package com.selvivex.xmandroid.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.selvivex.xmandroid.databinding.LayoutSliderBinding;

import java.util.ArrayList;

public class SliderPagerAdapter extends PagerAdapter {

    Activity activity;
    ArrayList<Integer> imageSliderList;
    private final ArrayList<String> headerSliderList;
    private final ArrayList<String> textSliderList;
    private LayoutSliderBinding sliderBinding;
    private LayoutInflater layoutInflater;

    public SliderPagerAdapter(Activity activity, ArrayList<Integer> imageSliderList, ArrayList<String> headerSliderList, ArrayList<String> textSliderList){

        this.activity = activity;
        this.imageSliderList = imageSliderList;
        this.headerSliderList = headerSliderList;
        this.textSliderList = textSliderList;
    }


    /**
     * Inflates a fresh page, fills it from the three lists at position and adds it to the
     * container. The returned view also serves as the page's key object.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sliderBinding = LayoutSliderBinding.inflate(layoutInflater);

        View view = sliderBinding.getRoot();

        ImageView imageView = sliderBinding.imSlider;
        TextView header = sliderBinding.textSliderHeader;
        TextView description = sliderBinding.textSlider;

        imageView.setImageResource(imageSliderList.get(position));
        header.setText(headerSliderList.get(position));
        description.setText(textSliderList.get(position));

        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return imageSliderList.size();
    }

    /**
     * Removes the page view that instantiateItem returned as its key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Page keys are the views themselves, so an identity check is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
