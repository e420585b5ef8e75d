/*
 * Keeps the BusStep passed at construction in a final field. The six boolean setters have empty
 * bodies, so calling them in any order or combination leaves the object unchanged.
 */
package com.norratix.jigngs202.entity;

import com.amap.api.services.route.BusStep;

/**
 * One row of a transit plan: a step of the route (null for the start and end rows). The marks of
 * which part the row shows are taken and not kept: no list shows the plan.
 */
public class SchemeBusStep {
    private final BusStep busStep;

    public SchemeBusStep(BusStep busStep) {
        this.busStep = busStep;
    }

    public void setStart(boolean start) {
    }

    public void setEnd(boolean end) {
    }

    public void setWalk(boolean walk) {
    }

    public void setBus(boolean bus) {
    }

    public void setRailway(boolean railway) {
    }

    public void setTaxi(boolean taxi) {
    }
}
