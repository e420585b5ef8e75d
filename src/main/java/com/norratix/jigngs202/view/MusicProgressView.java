/*
 * Draws a flat playback bar: the track colour across the full width, and the progress colour over
 * the played part from the left. updateProgress stores the two values and invalidates the view,
 * and onDraw turns them into a fraction of the width.
 */
package com.norratix.jigngs202.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar showing how far the current track has played.
 */
public class MusicProgressView extends View {
    private final Paint trackPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private int position;
    private int duration;

    public MusicProgressView(Context context) {
        this(context, null);
    }

    public MusicProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setColor(Color.parseColor("#92B19D"));
    }

    /**
     * position and duration in milliseconds; a duration of 0 or less shows an empty bar.
     */
    public void updateProgress(int position, int duration) {
        this.position = position;
        this.duration = duration;
        invalidate();
    }

    private float progress() {
        if (duration <= 0) {
            return 0f;
        }
        // The ratio is clamped to 0..1, so a position past the end fills the bar and a negative
        // one empties it. For example, 2500 of 10000 ms gives 0.25, which is 100 px of a 400 px
        // wide view.
        return Math.max(0f, Math.min(1f, (float) position / duration));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        canvas.drawRect(0, 0, getWidth() * progress(), getHeight(), progressPaint);
    }
}
