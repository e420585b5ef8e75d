// Stand-in for the view-tools library's compass view: a dial drawn on a Canvas, turned so that its
// N mark points north for the given heading, under a fixed pointer. While locked it keeps its degree.
package com.kevin.viewtools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CompassView extends View {
    private static final String[] LABELS = {"N", "E", "S", "W"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointer = new Path();
    private float degree;
    private boolean lock;

    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(float degree) {
        if (lock) {
            return;
        }
        this.degree = degree;
        invalidate();
    }

    public float getDegree() {
        return degree;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - 16 * density;
        if (r <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.DKGRAY);
        canvas.save();
        canvas.rotate(-degree, cx, cy);
        canvas.drawCircle(cx, cy, r, paint);
        for (int a = 0; a < 360; a += 10) {
            float length = a % 30 == 0 ? r * 0.12f : r * 0.06f;
            canvas.drawLine(cx, cy - r, cx, cy - r + length, paint);
            canvas.rotate(10, cx, cy);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * density);
        for (int i = 0; i < LABELS.length; i++) {
            paint.setColor(i == 0 ? Color.RED : Color.DKGRAY);
            canvas.drawText(LABELS[i], cx, cy - r * 0.65f, paint);
            canvas.rotate(90, cx, cy);
        }
        canvas.restore();

        paint.setColor(Color.RED);
        pointer.reset();
        pointer.moveTo(cx, cy - r - 12 * density);
        pointer.lineTo(cx - 8 * density, cy - r + 2 * density);
        pointer.lineTo(cx + 8 * density, cy - r + 2 * density);
        pointer.close();
        canvas.drawPath(pointer, paint);
    }
}
