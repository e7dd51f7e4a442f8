package io.dcloud.feature.uniapp;

import android.content.Context;

/**
 * Stand-in for the uni-app runtime's page instance: it only holds the page's Activity.
 */
public class UniSDKInstance {
    private Context mContext;

    public UniSDKInstance(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
