package com.mobydata;

import android.content.Context;

/** Stand-in for the MobyData native bridge: hands the engine its resources and switches scanning. */
public class NativeLib {
    public int SetLowLevelResourcesToEVL(Context context, String path1, String path2) {
        return path1 != null && path2 != null ? 1 : 0;
    }

    public int scanEnable() {
        return 1;
    }

    public int scanDisable() {
        return 1;
    }
}
