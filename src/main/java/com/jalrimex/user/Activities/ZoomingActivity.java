/*
 * Loads the image from a URL with Glide and zooms it in place. Every touch on the image goes to
 * one ScaleGestureDetector. onScale keeps the total zoom in scale, clamps it, and applies only the
 * step between the old and new zoom to the shared matrix, around the pinch centre.
 */
package com.jalrimex.user.Activities;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jalrimex.user.R;

/**
 * Shows the image at extra "url" full screen, titled with extra "tooltext"; a pinch zooms it.
 */
public class ZoomingActivity extends AppCompatActivity {
    ImageView image;
    /**
     * The matrix builds up every zoom step applied so far, starting from the fitted image matrix
     * copied on the first pinch.
     */
    Matrix matrix = new Matrix();
    /**
     * This is the total zoom relative to the fitted picture, kept within 1 to 5 by onScale.
     */
    float scale = 1f;
    ScaleGestureDetector scaleGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zooming);
        getSupportActionBar().setTitle(getIntent().getStringExtra("tooltext"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        image = findViewById(R.id.image);
        Glide.with(this).load(getIntent().getStringExtra("url")).into(image);

        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The first pinch starts from the fitted picture. The zoom stays between that size
                // and five times it.
                if (image.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(image.getImageMatrix());
                    image.setScaleType(ImageView.ScaleType.MATRIX);
                }
                // Worked example: at scale 4 with a gesture factor of 1.5, the target 6 is cut to
                // 5, so the step is 5/4 = 1.25. At scale 1.2 with a factor of 0.5, the target 0.6
                // is raised to 1, so the step is 1/1.2.
                float factor = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor())) / scale;
                scale = scale * factor;
                // postScale around the focus point keeps the spot between the fingers still while
                // the rest grows or shrinks.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                image.setImageMatrix(matrix);
                return true;
            }
        });
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns the detector's answer, so the image view takes the touch
                // stream only while the detector handles it.
                return scaleGestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
