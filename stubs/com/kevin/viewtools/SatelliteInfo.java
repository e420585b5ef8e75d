// Stand-in for the view-tools library's SatelliteInfo: one satellite as the radar view draws it.
package com.kevin.viewtools;

public class SatelliteInfo {
    final int svid;
    final int constellationType;
    final float elevation;
    final float azimuth;
    final float cn0;
    final boolean usedInFix;

    /** From GnssStatus (API 24+). */
    public SatelliteInfo(int svid, int constellationType, float elevation, float azimuth, float cn0,
                         boolean hasAlmanac, boolean hasEphemeris, boolean usedInFix) {
        this.svid = svid;
        this.constellationType = constellationType;
        this.elevation = elevation;
        this.azimuth = azimuth;
        this.cn0 = cn0;
        this.usedInFix = usedInFix;
    }

    /** From the older GpsSatellite: no constellation type, signal or fix use known. */
    public SatelliteInfo(int prn, float elevation, float azimuth) {
        this(prn, 0, elevation, azimuth, 0f, false, false, false);
    }
}
