/*
 * Runs DocumentViewer end to end against the local server. It covers request headers, the progress
 * dialog, the order of result codes, reuse of a cached copy, a retry after a failed download, the
 * secure window flag, video URLs and release.
 */
package com.selravel.office.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selravel.office.ViewerTestBase;
import com.selravel.office.reader.ViewerEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DocumentViewerTest extends ViewerTestBase {

    @Test
    public void downloadSendsHeadersReportsProgressAndOpens() throws Exception {
        // 3000 bytes of body, which yields the at least three 1015 calls asserted below.
        byte[] body = new byte[3000];
        Arrays.fill(body, (byte) 'a');
        // The name has a space and non-ASCII characters. The server decodes the request path back
        // to this key, and the saved file keeps the raw name.
        served.put("报告 1.txt", body);
        String url = url("报告 1.txt");
        // Built without viewer(), so no looper tasks have run yet when the dialog is checked.
        new DocumentViewer(activity, callback, layout, JSON.parseObject(
                "{url:'" + url + "',docRequestHeaders:{Authorization:'Bearer t','X-Trace':'7'}}"));

        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's scale runs to 100, the same as the progress value checked below.
        assertEquals(100, dialog.getMax());
        assertEquals("加载文档", shadowOf(dialog).getTitle().toString());
        assertEquals("请稍后...", shadowOf(dialog).getMessage().toString());
        waitFor(200);
        assertFalse(dialog.isShowing());

        assertEquals("Bearer t", requests.get(0).getFirst("Authorization"));
        assertEquals("7", requests.get(0).getFirst("X-Trace"));
        File file = new File(activity.getFilesDir(), "报告 1.txt");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // One A1015 per chunk read, then A1001, then S200.
        List<Integer> codes = codes();
        // Every code before the first 1001 must be 1015, and the last of them must report a
        // progress of 100.
        int downloaded = codes.indexOf(1001);
        assertTrue(downloaded >= 3);
        assertEquals(Collections.nCopies(downloaded, 1015), codes.subList(0, downloaded));
        assertEquals(100, calls.get(downloaded - 1).getJSONObject("result").getIntValue("progress"));
        // 200 must come after 1001.
        assertTrue(codes.indexOf(200) > downloaded);
        JSONObject result = call(200).getJSONObject("result");
        assertEquals("报告 1.txt", result.getString("fileName"));
        assertEquals(file.getAbsolutePath(), result.getString("filePath"));
        assertEquals(url, result.getString("fileUrl"));
        assertEquals("文档预览成功", call(200).getString("msg"));
    }

    @Test
    public void noProgressDialogWhenDisabled() throws Exception {
        served.put("a.txt", "a".getBytes(StandardCharsets.UTF_8));
        // showProgressDialog:false means no dialog at all, while the document still opens with
        // 200.
        viewer("{url:'" + url("a.txt") + "',showProgressDialog:false}");
        waitFor(200);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(codes().contains(200));
    }

    @Test
    public void failedDownloadGivesE301AndIsFetchedAgain() throws Exception {
        // missing.pdf isn't in served yet, so the server answers 404.
        viewer("{url:'" + url("missing.pdf") + "'}");
        waitFor(301);
        // The 301 message starts with the fixed Chinese prefix and names the missing file.
        assertTrue(call(301).getString("msg").startsWith("文档下载失败，"));
        assertTrue(call(301).getString("msg").contains("missing.pdf"));

        // Opened again once the server has it: no partial copy is taken as cached.
        served.put("missing.pdf", threePagePdf());
        viewer("{url:'" + url("missing.pdf") + "'}");
        waitFor(200);
        // Two requests show that the second open found no cached file left from the failed
        // attempt. There is only one 1001, from the second download, and no 2002, so the pdf
        // fetched on the retry opened.
        assertEquals(2, requests.size());
        assertEquals(1, Collections.frequency(codes(), 1001));
        assertFalse(codes().contains(ViewerEvent.INIT_ERROR_FILE_OPEN.getCode()));
    }

    @Test
    public void cachedCopyOpensWithoutRequest() throws Exception {
        // A file with the URL's name already in the files directory is opened without any request.
        // 200 is checked without waitFor, so this path reaches success within viewer's own looper
        // run.
        Files.write(new File(activity.getFilesDir(), "cached.pdf").toPath(), threePagePdf());
        viewer("{url:'" + url("cached.pdf") + "'}");
        assertTrue(codes().contains(200));
        assertTrue(requests.isEmpty());
    }

    @Test
    public void canScreenshotSetsOrClearsSecureFlag() {
        // Each viewer sets or clears FLAG_SECURE on the activity's window; the second call shows
        // that true clears the flag the first one set.
        viewer("{canScreenshot:false}");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        viewer("{canScreenshot:true}");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void videoUrlReportsA1009AndOpensNothing() {
        // After the constructor and an explicit openDocument, the callback has had only 1009, the
        // layout is empty and the server has had no request.
        viewer("{url:'" + url("a.pdf") + "',videoUrl:'" + url("v.mp4") + "'}").openDocument();
        assertEquals(Arrays.asList(1009), codes());
        assertEquals(0, layout.getChildCount());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void releaseDeletesOrKeepsTheCopy() throws Exception {
        // Both files exist beforehand, and the default release removes both the ofd and the pdf
        // beside it.
        File ofd = new File(activity.getFilesDir(), "doc.ofd");
        File pdf = new File(activity.getFilesDir(), "doc.pdf");
        Files.write(ofd.toPath(), "ofd".getBytes(StandardCharsets.UTF_8));
        Files.write(pdf.toPath(), threePagePdf());

        // With isDeleteFile:false the file stays and 1008 never comes; 1010 is the last code
        // either way.
        viewer("{url:'" + url("doc.ofd") + "',isDeleteFile:false}").release();
        assertTrue(ofd.exists());
        assertEquals(Arrays.asList(1010), codes().subList(codes().size() - 1, codes().size()));
        assertFalse(codes().contains(1008));

        calls.clear();
        // The default deletes, and 1008 then 1010 are the last two codes.
        viewer("{url:'" + url("doc.ofd") + "'}").release();
        assertFalse(ofd.exists());
        assertFalse(pdf.exists());
        assertEquals(Arrays.asList(1008, 1010), codes().subList(codes().size() - 2, codes().size()));

        calls.clear();
        // With only videoUrl, release reports nothing but 1010.
        viewer("{videoUrl:'" + url("v.mp4") + "'}").release();
        assertEquals(Arrays.asList(1010), codes());
    }
}
