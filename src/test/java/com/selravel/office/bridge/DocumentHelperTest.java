/*
 * Checks how DocumentHelper.resolveFilePaths picks the saved file's name and path from the URL,
 * the file name and the file type, and how UrlUtil.toRequestUrl encodes a URL.
 */
package com.selravel.office.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DocumentHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String files = context.getFilesDir().getAbsolutePath() + "/";

    /**
     * The map is read by the keys newFileName and filePath, the same names that ResultKey has.
     */
    private void assertPaths(String name, String path, Map<String, String> paths) {
        assertEquals(name, paths.get("newFileName"));
        assertEquals(path, paths.get("filePath"));
    }

    @Test
    public void resolveFilePathsBranches() {
        // The name comes from the URL's last segment, and fileType replaces its extension or is
        // added when it has none. fileName replaces that name, keeping only its last segment. A
        // local path is used as it is, ignoring fileName and fileType. A bare name goes under the
        // files directory.
        assertPaths("a.doc", files + "a.doc", DocumentHelper.resolveFilePaths(context, "https://h/x/a.doc", null, null));
        assertPaths("a.pdf", files + "a.pdf", DocumentHelper.resolveFilePaths(context, "http://h/x/a.doc", null, "pdf"));
        assertPaths("file.pdf", files + "file.pdf", DocumentHelper.resolveFilePaths(context, "http://h.cn/file", null, "pdf"));
        assertPaths("b.xls", files + "b.xls", DocumentHelper.resolveFilePaths(context, "http://h/x/a.doc", "../b.xls", null));
        assertPaths("b.pdf", files + "b.pdf", DocumentHelper.resolveFilePaths(context, "http://h/x/a.doc", "b", "pdf"));
        assertPaths("c.txt", "/sdcard/c.txt", DocumentHelper.resolveFilePaths(context, "/sdcard/c.txt", "d", "pdf"));
        assertPaths("c.txt", files + "c.txt", DocumentHelper.resolveFilePaths(context, "c.txt", null, null));
        // A URL that ends in a slash has no name to take, so it must throw
        // IllegalArgumentException.
        try {
            DocumentHelper.resolveFilePaths(context, "http://h/x/", null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void requestUrlEncodesOnlyWhatCannotStandRaw() {
        // The space becomes %20, 报 becomes its three UTF-8 bytes, 😀 its four and | becomes %7C.
        // The characters ?, & and = stay as they are, and so does the existing %41.
        assertEquals("http://h/a%20b/%E6%8A%A5%F0%9F%98%80.pdf?q=1&r=%7C%41",
                UrlUtil.toRequestUrl("http://h/a b/报😀.pdf?q=1&r=|%41"));
    }
}
