package com.galbebex.android.d;

import com.galbebex.android.e.b_2;

/** Stands in for the Galbebex ad SDK's request settings: a(String) app key, b(b_2) ad type, a(boolean). */
public class a_2 {
    String appKey;
    b_2 adType;
    boolean flag;

    public void a(String appKey) {
        this.appKey = appKey;
    }

    public void b(b_2 adType) {
        this.adType = adType;
    }

    public void a(boolean flag) {
        this.flag = flag;
    }
}
