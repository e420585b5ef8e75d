// Stand-in for AMap's BusPath (a transit plan): its steps. Nothing here plans a transit route, so
// none is built.
package com.amap.api.services.route;

import java.util.List;

public class BusPath {
    private List<BusStep> steps;

    /**
     * Always null here, as steps is never set.
     */
    public List<BusStep> getSteps() {
        return steps;
    }
}
