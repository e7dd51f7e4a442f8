package io.dcloud.share.mm;

import android.app.Activity;

/**
 * Stand-in for the uni-app runtime's WeChat share callback page: a plain Activity, since the share
 * service is not part of this plug-in.
 */
public abstract class AbsWXCallbackActivity extends Activity {
}
