/*
 * Holds the callback through which a chosen route destination is passed on.
 */
package app.nav.core.module.poi;

import com.norratix.jigngs202.entity.PoiBean;

/**
 * Choosing places for a route.
 */
public class PoiSelectHelper {
    /**
     * Told when the route's destination has been chosen.
     */
    public interface PoiSelectListener {
        void setPoiEnd(PoiBean poiBean);
    }
}
