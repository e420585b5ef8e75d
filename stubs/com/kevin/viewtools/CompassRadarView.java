// Stand-in for the view-tools library's compass radar view: rings for elevations 0, 30 and 60
// degrees, compass letters turned with the heading, and each satellite as a dot at its azimuth and
// elevation (filled when used in the fix, larger with a stronger signal, coloured by
// constellation when types are shown).
package com.kevin.viewtools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GnssStatus;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CompassRadarView extends View {
    private static final String[] LABELS = {"N", "E", "S", "W"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<SatelliteInfo> satellites = new ArrayList<>();
    private float azimuth;
    private boolean haveSatelliteType;

    public CompassRadarView(Context context) {
        super(context);
    }

    public CompassRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHaveSatelliteType(boolean haveSatelliteType) {
        this.haveSatelliteType = haveSatelliteType;
        invalidate();
    }

    public void setData(float azimuth, List<SatelliteInfo> list) {
        this.azimuth = azimuth;
        satellites.clear();
        if (list != null) {
            satellites.addAll(list);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - 24 * density;
        if (r <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * density);
        paint.setColor(Color.GRAY);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, r * i / 3f, paint);
        }
        canvas.drawLine(cx - r, cy, cx + r, cy, paint);
        canvas.drawLine(cx, cy - r, cx, cy + r, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
        canvas.save();
        canvas.rotate(-azimuth, cx, cy);
        for (int i = 0; i < LABELS.length; i++) {
            paint.setColor(i == 0 ? Color.RED : Color.DKGRAY);
            canvas.drawText(LABELS[i], cx, cy - r - 6 * density, paint);
            canvas.rotate(90, cx, cy);
        }
        canvas.restore();

        paint.setTextSize(10 * density);
        for (SatelliteInfo s : satellites) {
            double angle = Math.toRadians(s.azimuth - azimuth);
            float elevation = Math.max(0f, Math.min(90f, s.elevation));
            float distance = r * (90f - elevation) / 90f;
            float x = cx + (float) (distance * Math.sin(angle));
            float y = cy - (float) (distance * Math.cos(angle));
            float dot = (4 + Math.min(s.cn0, 50f) / 10f) * density;
            paint.setColor(haveSatelliteType ? colorOf(s.constellationType) : (s.usedInFix ? Color.rgb(0, 150, 60) : Color.GRAY));
            paint.setStyle(s.usedInFix ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, dot, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(String.valueOf(s.svid), x, y - dot - 2 * density, paint);
        }
    }

    private static int colorOf(int constellationType) {
        switch (constellationType) {
            case GnssStatus.CONSTELLATION_GPS:
                return Color.rgb(30, 100, 220);
            case GnssStatus.CONSTELLATION_GLONASS:
                return Color.rgb(210, 40, 40);
            case GnssStatus.CONSTELLATION_BEIDOU:
                return Color.rgb(230, 140, 0);
            case GnssStatus.CONSTELLATION_GALILEO:
                return Color.rgb(0, 150, 60);
            case GnssStatus.CONSTELLATION_QZSS:
                return Color.rgb(140, 60, 180);
            default:
                return Color.GRAY;
        }
    }
}
