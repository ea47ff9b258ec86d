/*
 * Draws CompoundButton's checked state as a rounded track with a round knob. It is 50 by 30 dp
 * unless the layout sets a size. onDraw reads isChecked on every draw to pick the track colour and
 * the knob's side.
 */
package com.jalvavan.android.y.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a click toggles the checked state (CompoundButton), drawn as a track with a
 * knob on the left (off) or the right (on).
 */
public class UISwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public UISwitchButton(Context context) {
        super(context);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // wrap_content gives 50 x 30 dp
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the dp default under wrap_content, takes an exact size as given and
        // clamps to an AT_MOST limit; at density 2 the default is 100 x 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        // Half the height turns the track's ends into semicircles. The knob is centred in one end
        // with a radius 2 px smaller, so a rim of track shows around it.
        float radius = h / 2;
        track.set(0, 0, w, h);
        paint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.LTGRAY);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // Off puts the knob's centre at x = radius, on at w - radius; for a 100 x 60 view that is
        // 30 or 70.
        canvas.drawCircle(isChecked() ? w - radius : radius, radius, radius - 2, paint);
    }
}
