/*
 * Checks that WXEntryActivity is declared in the manifest under its own class name, and that
 * Robolectric can create, start and resume it without throwing.
 */
package uni.UNI41F9FB4.wxapi;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void declaredAndStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(WXEntryActivity.class.getName(), context.getPackageManager()
                .getActivityInfo(new ComponentName(context, WXEntryActivity.class), 0).name);
        // setup() drives the activity through create, start, resume and visible, so an exception
        // in any of them fails the test.
        Robolectric.buildActivity(WXEntryActivity.class).setup();
    }
}
