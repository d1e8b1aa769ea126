/*
 * Draws a tiled, rotated watermark over an activity's content area. A single shared Watermark
 * holds the text, color, size and rotation, which are set through chained setters. show puts a
 * WatermarkDrawable as the background of a full-size FrameLayout and adds that layout to the
 * content view. The drawable reads the shared text, color and size each time it draws, so later
 * setter calls change what a redraw shows, but the rotation is copied once at show time. Each show
 * call adds one more layer.
 */
package com.talnerix.pubsdk.lvan.gnpub.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talnerix.cpsdk.base.utils.ResUtils;

public class Watermark {

    private static Watermark sInstance;
    private float mRotation = -25;
    private String mText = "";
    /**
     * An ARGB color whose alpha byte is replaced in draw, where setAlpha(mAlpha) fixes the text
     * alpha at 102 of 255.
     */
    private int mTextColor = 0xaeaeaeae;
    /**
     * In sp, converted to pixels for the current display on every draw.
     */
    private float mTextSize = 18;

    private int sp2px(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    private Watermark() {
    }

    public static Watermark getInstance() {
        if (sInstance == null) {
            synchronized (Watermark.class) {
                sInstance = new Watermark();
            }
        }
        return sInstance;
    }

    public Watermark setRotation(float rotation) {
        this.mRotation = rotation;
        return sInstance;
    }

    public Watermark setText(String text) {
        this.mText = text;
        return sInstance;
    }

    public Watermark setTextColor(int textColor) {
        this.mTextColor = textColor;
        return sInstance;
    }

    public Watermark setTextSize(float textSize) {
        this.mTextSize = textSize;
        return sInstance;
    }

    public void show(final Activity activity) {

        WatermarkDrawable watermarkDrawable = new WatermarkDrawable(activity);
        // Replaces the -45 set in the drawable's constructor, so the Watermark's own rotation, -25
        // by default, is the one drawn.
        watermarkDrawable.mRotation = mRotation;

        ViewGroup topDecorView = activity.findViewById(android.R.id.content);
        FrameLayout decorView = new FrameLayout(activity);
        decorView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        decorView.setBackground(watermarkDrawable);

        // Added as the last child, so the overlay sits above the existing content.
        topDecorView.addView(decorView);
    }

    public void show(final Activity activity, String text) {
        if (!TextUtils.isEmpty(text)) {
            // Null or empty text keeps whatever text was set before.
            setText(text);
        }

        WatermarkDrawable watermarkDrawable = new WatermarkDrawable(activity);
        watermarkDrawable.mRotation = mRotation;

        ViewGroup topDecorView = activity.findViewById(android.R.id.content);
        FrameLayout decorView = new FrameLayout(activity);
        decorView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        decorView.setBackground(watermarkDrawable);

        topDecorView.addView(decorView);
    }

    private class WatermarkDrawable extends Drawable {
        private Bitmap mWatermarkBitmap;
        private Paint mPaint;
        private float mRotation;
        private Activity activity;
        private int mAlpha;

        private WatermarkDrawable(Activity activity) {

            this.activity = activity;
            mPaint = new Paint();

            //如果为空就用资源图替代
            if (TextUtils.isEmpty(mText)) {
                // The bitmap is loaded only when the text is empty at construction, and only the
                // bitmap branch of draw uses it.
                mWatermarkBitmap = BitmapFactory.decodeResource(activity.getResources(), ResUtils.getIdentifier(activity, "watermark_icon", "drawable"));
            }

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            this.mRotation = -45;
            // About 40% opacity, used for both the bitmap and the text.
            mAlpha = 102;
        }

        @Override
        public void draw(Canvas canvas) {

            if (TextUtils.isEmpty(mText)) {
                int areaWidth = getBounds().right;
                int areaHeight = getBounds().bottom;
                // Uses the diagonal so the rotated grid still reaches the corners. For 1080 x 1920
                // bounds, length is 2202, so rows fall every 220 px from 220 to 2200, which gives
                // ten rows.
                int length = (int) Math.sqrt(areaWidth * areaWidth + areaHeight * areaHeight);
                canvas.drawColor(Color.TRANSPARENT);

                // Rotates about the top-left corner of the bounds. Starting each row at -areaWidth
                // extends the tiles to the left so they cover the space the rotation brings into
                // view.
                canvas.rotate(mRotation);
                mPaint.setAlpha(mAlpha);
                int row = 0;
                for (int posY = length / 10; posY <= length; posY += length / 10) {
                    // Odd rows start one bitmap width further right and tiles step by two widths,
                    // so tiles in neighboring rows alternate.
                    for (float posX = -areaWidth + (row % 2) * mWatermarkBitmap.getWidth(); posX < areaWidth; posX += mWatermarkBitmap.getWidth() * 2) {
                        canvas.drawBitmap(mWatermarkBitmap, posX, posY, mPaint);
                    }
                    row++;
                }

                canvas.save();
                canvas.restore();
            } else {

                int areaWidth = getBounds().right;
                int areaHeight = getBounds().bottom;
                int length = (int) Math.sqrt(areaWidth * areaWidth + areaHeight * areaHeight);
                mPaint.setColor(mTextColor);
                mPaint.setTextSize(sp2px(activity, mTextSize));
                mPaint.setAntiAlias(true);
                float textLength = mPaint.measureText(mText);
                canvas.drawColor(Color.TRANSPARENT);

                canvas.rotate(mRotation);
                mPaint.setAlpha(mAlpha);
                int row = 0;
                for (int posY = length / 10; posY <= length; posY += length / 10) {
                    // Uses the same staggering as the bitmap branch, with the measured text width
                    // as the tile width.
                    for (float posX = -areaWidth + (row % 2) * textLength; posX < areaWidth; posX += 2 * textLength) {
                        canvas.drawText(mText, posX, posY, mPaint);
                    }
                    row++;
                }
                canvas.save();
                canvas.restore();
            }
        }

        /**
         * Ignored, because draw always uses mAlpha; setColorFilter below ignores its filter in the
         * same way.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
