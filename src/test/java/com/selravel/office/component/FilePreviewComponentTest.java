/*
 * Drives FilePreviewComponent the way the host does. It sets the options prop with the URL of a
 * served pdf, waits until the download fills the host view, and then checks that onActivityDestroy
 * deletes the downloaded copy.
 */
package com.selravel.office.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.selravel.office.ViewerTestBase;

import org.junit.Test;

import java.io.File;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class FilePreviewComponentTest extends ViewerTestBase {

    @Test
    public void optionsOpenTheServedFileAndDestroyRemovesIt() throws Exception {
        served.put("three.pdf", threePagePdf());
        FilePreviewComponent component = new FilePreviewComponent(new UniSDKInstance(activity), null, null);
        activity.setContentView(component.getHostView());
        // A page closed before any options has nothing to release.
        new FilePreviewComponent(new UniSDKInstance(activity), null, null).onActivityDestroy();
        component.setOptions(JSON.parseObject("{url:'" + url("three.pdf") + "'}"));
        File file = new File(activity.getFilesDir(), "three.pdf");
        // Polls for up to ten seconds until the reader frame appears, running the main looper
        // between sleeps.
        for (int i = 0; i < 200 && component.getHostView().getChildCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(file.exists());
        FrameLayout frame = (FrameLayout) component.getHostView().getChildAt(0);
        // A ScrollView as the frame's first child shows that ReaderCore rendered the pages.
        assertTrue(frame.getChildAt(0) instanceof ScrollView);

        component.onActivityDestroy();
        // isDeleteFile is not set in the options, and the copy is deleted on destroy.
        assertFalse(file.exists());
    }
}
