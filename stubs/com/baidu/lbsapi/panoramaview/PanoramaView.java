// Stand-in for Baidu's panorama view: a plain drawing of the panorama place (from the place table,
// within 100 m of the asked point): sky, ground, the place's name and address; "暂无街景" when
// there is none.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.services.core.PlaceTable;

import app.nav.core.pano.BaiduPanoHelper;

/**
 * Draws a flat sky and ground with the name and address of the nearest place from the local table,
 * unlike Baidu's view, which loads and shows street panorama imagery for the point.
 */
public class PanoramaView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PlaceTable.Place place;

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanorama(double lng, double lat) {
        place = PlaceTable.nearest(lat, lng, BaiduPanoHelper.PANO_RANGE, true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        if (place == null) {
            canvas.drawColor(Color.LTGRAY);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(18 * density);
            canvas.drawText("暂无街景", w / 2, h / 2, paint);
            return;
        }
        paint.setColor(Color.rgb(135, 190, 235));
        canvas.drawRect(0, 0, w, h * 0.6f, paint);
        paint.setColor(Color.rgb(120, 150, 90));
        canvas.drawRect(0, h * 0.6f, w, h, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(24 * density);
        canvas.drawText(place.name, w / 2, h * 0.35f, paint);
        paint.setTextSize(14 * density);
        canvas.drawText(place.city + place.address, w / 2, h * 0.35f + 28 * density, paint);
    }
}
