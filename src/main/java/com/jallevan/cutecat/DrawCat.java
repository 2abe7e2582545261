/*
 * Paints one filled circle whose colour follows the last value passed to setRecord; startDraw sets
 * it back to 0. setRecord calls invalidate, so the next onDraw repaints with the new colour.
 */
package com.jallevan.cutecat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cat's mood for the last score rate it was given: pleased (green) when positive, calm (yellow)
 * at 0, unhappy (red) when negative.
 */
public class DrawCat extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int record;

    public DrawCat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecord(int record) {
        this.record = record;
        invalidate();
    }

    public void startDraw() {
        setRecord(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(record > 0 ? 0xFF43A047 : record == 0 ? 0xFFFDD835 : 0xFFE53935);
        // The radius is half the shorter side: a 300 by 200 view gets a circle of radius 100
        // centred at (150, 100).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
