package com.mobydata;

import android.content.Context;

/** Stand-in for the MobyData native bridge: hands the engine its resources and switches scanning. */
public class NativeLib {
    private boolean resources;
    private boolean enabled;

    public int SetLowLevelResourcesToEVL(Context context, String path1, String path2) {
        resources = path1 != null && path2 != null;
        return resources ? 1 : 0;
    }

    public int scanEnable() {
        enabled = true;
        return 1;
    }

    public int scanDisable() {
        enabled = false;
        return 1;
    }
}
