/*
 * Static loading indicator. onDraw paints three white dots in equal thirds across the view, and
 * show and hide switch between visible and gone. Nothing here animates.
 */
package com.talnerix.pubsdk.lvan.gnpub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载指示器：画三个圆点，show()/hide() 切换可见性。在 lasdk_dialog_loading 布局中以
 * id lasdk_activity_side_loadingview 声明。
 */
public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also frees the layout space, unlike INVISIBLE.
        setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is 60% of the smaller of a sixth of the width and half of the height. For
        // example, 120 by 40 gives min(20, 20) * 0.6 = 12.
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f) * 0.6f;
        for (int i = 0; i < 3; i++) {
            // The centres sit at 1/6, 3/6 and 5/6 of the width, which is 20, 60 and 100 for a
            // width of 120.
            canvas.drawCircle(getWidth() * (2 * i + 1) / 6f, getHeight() / 2f, radius, paint);
        }
    }
}
