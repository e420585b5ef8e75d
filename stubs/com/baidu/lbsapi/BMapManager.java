// Stand-in for Baidu's panorama engine manager. The stand-in panorama needs no engine and no key,
// so init always succeeds.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    /**
     * The listener is never called, unlike Baidu's engine.
     */
    public boolean init(MKGeneralListener listener) {
        return true;
    }
}
