// Stand-in for com.daimajia.slider.library.Tricks.ViewPagerEx (AndroidImageSlider): the library's pager.
// The served AAR is built on the pre-AndroidX support library, whose resources clash with AndroidX here,
// so this is the AndroidX ViewPager; its OnPageChangeListener is the one the app implements.
package com.daimajia.slider.library.Tricks;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerEx extends ViewPager {

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
