/*
 * Prints what a given options JSON produces instead of asserting anything, so its output is meant
 * to be read by a person. It uses no test server, so the options must point at a reachable URL or
 * at a local file.
 */
package com.selravel.office.component;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * The start: does the uni-app host's part under Robolectric. It opens a page, creates the
 * component and its host view, applies the options prop given as -Doptions=JSON, waits for the
 * download, prints the view tree and the app's files, then closes the page and prints the files
 * again. Run it with the README's command; mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilePreviewComponent component = new FilePreviewComponent(new UniSDKInstance(activity), null, null);
        activity.setContentView(component.getHostView());
        component.setOptions(JSON.parseObject(System.getProperty("options")));
        waitForDownload();

        printTree(component.getHostView(), "");
        System.out.println("files: " + Arrays.toString(activity.getFilesDir().list()));
        component.onActivityDestroy();
        System.out.println("files after destroy: " + Arrays.toString(activity.getFilesDir().list()));
    }

    /**
     * The download runs on its own thread and hands the opening back to the main looper.
     */
    private static void waitForDownload() throws InterruptedException {
        // A fixed 60 rounds of 50 ms, about three seconds, with no check that the download
        // finished; a slower download prints a tree without the reader.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            // Each round also runs the main-looper tasks due within the next 50 ms, which includes
            // what the download thread posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Depth first, indenting two spaces per level. A TextView shows its text, and a view with a
     * background names the drawable's class, such as WaterMarkDrawable.
     */
    private static void printTree(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String background = view.getBackground() == null ? "" : " on " + view.getBackground().getClass().getSimpleName();
        System.out.println(indent + view.getClass().getName() + text + background);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTree(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
