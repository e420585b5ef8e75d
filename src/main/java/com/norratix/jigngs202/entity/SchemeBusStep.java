package com.norratix.jigngs202.entity;

import com.amap.api.services.route.BusStep;

/**
 * One row of a transit plan: a step of the route (null for the start and end rows) and which
 * part of it the row shows.
 */
public class SchemeBusStep {
    private final BusStep busStep;
    private boolean start;
    private boolean end;
    private boolean walk;
    private boolean bus;
    private boolean railway;
    private boolean taxi;

    public SchemeBusStep(BusStep busStep) {
        this.busStep = busStep;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isWalk() {
        return walk;
    }

    public void setWalk(boolean walk) {
        this.walk = walk;
    }

    public boolean isBus() {
        return bus;
    }

    public void setBus(boolean bus) {
        this.bus = bus;
    }

    public boolean isRailway() {
        return railway;
    }

    public void setRailway(boolean railway) {
        this.railway = railway;
    }

    public boolean isTaxi() {
        return taxi;
    }

    public void setTaxi(boolean taxi) {
        this.taxi = taxi;
    }
}
