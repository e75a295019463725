// Stand-in for com.daimajia.slider.library.SliderLayout (AndroidImageSlider 1.1.5): the banner slider.
// The served AAR is built on the pre-AndroidX support library, whose resources clash with AndroidX here,
// so this pages through the added slides with the AndroidX pager; only the members the app calls.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends ViewPagerEx {

    /** Page transition styles; Default slides pages with no extra effect. */
    public enum Transformer { Default }

    private final List<BaseSliderView> slides = new ArrayList<>();

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = slides.get(position).getView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setDuration(long period) {
    }

    public void addSlider(BaseSliderView slide) {
        slides.add(slide);
        getAdapter().notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        setCurrentItem(position, false);
    }

    /** The previous slide; from the first one it wraps round to the last. */
    public void movePrevPosition() {
        if (!slides.isEmpty()) {
            setCurrentPosition((getCurrentItem() + slides.size() - 1) % slides.size());
        }
    }

    public void setPresetTransformer(Transformer transformer) {
        setPageTransformer(false, null);
    }
}
