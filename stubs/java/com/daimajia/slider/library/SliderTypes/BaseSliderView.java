// Stand-in for com.daimajia.slider.library.SliderTypes.BaseSliderView (AndroidImageSlider): one slide
// holding an image address and how the image is scaled; only the members the app calls.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public abstract class BaseSliderView {

    public enum ScaleType { Fit }

    protected final Context mContext;
    private String url;
    private ScaleType scaleType = ScaleType.Fit;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        scaleType = type;
        return this;
    }

    /** The view shown for this slide. */
    public abstract View getView();

    /** Loads the slide's image into the view, stretched to fill it for Fit. */
    protected void bindImage(ImageView target) {
        if (scaleType == ScaleType.Fit) {
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        Glide.with(mContext).load(url).into(target);
    }
}
