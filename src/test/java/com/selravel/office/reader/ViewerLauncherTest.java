/*
 * Checks ViewerLauncher and CustomReaderCallbackListener through the ReaderCore stub. It covers
 * the page count and counter text, jumps to targetPage with clamping, the wait for the page total
 * before a jump, the open error for a missing file, and the frame's size and colour.
 */
package com.selravel.office.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selravel.office.ViewerTestBase;
import com.tencent.mtt.external.reader.CustomReaderCallbackListener;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class ViewerLauncherTest extends ViewerTestBase {

    /**
     * Writes the three-page pdf under the files directory, so the viewer opens it as a local path
     * with no download.
     */
    private String localPdf() throws Exception {
        File file = new File(activity.getFilesDir(), "three.pdf");
        Files.write(file.toPath(), threePagePdf());
        return file.getAbsolutePath();
    }

    private FrameLayout frame() {
        return (FrameLayout) layout.getChildAt(0);
    }

    private int pageHeight() {
        // The same A4 height that ReaderCore and the listener use: for example, a screen 1080px
        // wide gives 1527.
        return (int) (activity.getResources().getDisplayMetrics().widthPixels / 0.7072136f);
    }

    @Test
    public void threePagesOpenWithCounterAndA1011() throws Exception {
        viewer("{url:'" + localPdf() + "'}");
        assertTrue(codes().contains(200));
        // The frame holds a scroller, inside it a column with one view per page, so there are
        // three children; the counter TextView is the frame's second child.
        assertEquals(3, ((android.view.ViewGroup) ((ScrollView) frame().getChildAt(0)).getChildAt(0)).getChildCount());
        assertEquals("1/3", ((TextView) frame().getChildAt(1)).getText().toString());
        // The 1011 result carries the current page and the page count.
        JSONObject pages = call(1011).getJSONObject("result");
        assertEquals(1, pages.getIntValue("curPage"));
        assertEquals(3, pages.getIntValue("pageCount"));
    }

    @Test
    public void targetPageScrollsAndClampsToTheLast() throws Exception {
        viewer("{url:'" + localPdf() + "',targetPage:2}");
        // targetPage 2 scrolls down one page height, and the counter follows to "2/3".
        assertEquals(pageHeight(), frame().getChildAt(0).getScrollY());
        assertEquals("2/3", ((TextView) frame().getChildAt(1)).getText().toString());

        layout.removeAllViews();
        // targetPage 9 clamps to the third page, two page heights down. A frame only 100dp high
        // leaves the scroller room to reach that page's top.
        viewer("{url:'" + localPdf() + "',targetPage:9,readViewHeight:100}");
        assertEquals(2 * pageHeight(), frame().getChildAt(0).getScrollY());
        assertEquals("3/3", ((TextView) frame().getChildAt(1)).getText().toString());
    }

    @Test
    public void targetPageWaitsForThePageTotal() {
        // A plain View stands as the frame's first child, which is the view that the listener
        // scrolls for a jump.
        FrameLayout frame = new FrameLayout(activity);
        View pages = new View(activity);
        frame.addView(pages);
        layout.addView(frame);
        CustomReaderCallbackListener listener = new CustomReaderCallbackListener(activity, frame, 2, new DownloadListener() {
            @Override
            public void onResult(Context context, int code, String msg, JSONObject data) {
            }
        });
        Bundle type = new Bundle();
        type.putString("realtype", "pdf");
        // 19 with realtype pdf comes first, as ReaderCore sends it.
        listener.callbackAction(19, type, null);
        // The jump trigger comes before the page total is known, then again after it.
        listener.callbackAction(12, null, null);
        // The first 12 comes with no page total yet; the jump lands only after code 1 brings the
        // total and 12 arrives again.
        idle();
        Bundle page = new Bundle();
        page.putInt("cur_page", 1);
        page.putInt("page_count", 3);
        listener.callbackAction(1, page, null);
        listener.callbackAction(12, null, null);
        idle();
        assertEquals(pageHeight(), pages.getScrollY());
    }

    @Test
    public void missingFileGivesOpenError() throws Exception {
        // This file doesn't exist, so ReaderCore finds no pages and the listener reports 2002; no
        // 200 follows.
        viewer("{url:'" + new File(activity.getFilesDir(), "gone/none.docx").getAbsolutePath() + "'}");
        waitFor(ViewerEvent.INIT_ERROR_FILE_OPEN.getCode());
        assertEquals(ViewerEvent.INIT_ERROR_FILE_OPEN.getMessage(), call(ViewerEvent.INIT_ERROR_FILE_OPEN.getCode()).getString("msg"));
        assertTrue(!codes().contains(200));
    }

    @Test
    public void frameTakesSizeAndColour() throws Exception {
        viewer("{url:'" + localPdf() + "',readViewWidth:200,readViewHeight:120,readBgColor:'#FF336699'}");
        float density = activity.getResources().getDisplayMetrics().density;
        // 200 by 120 dp become pixels through the same rounding as dp2px, and the colour is set
        // exactly as given.
        assertEquals(Math.round(200 * density), frame().getLayoutParams().width);
        assertEquals(Math.round(120 * density), frame().getLayoutParams().height);
        assertEquals(0xFF336699, ((ColorDrawable) frame().getBackground()).getColor());
    }
}
