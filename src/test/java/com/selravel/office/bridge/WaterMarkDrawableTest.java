/*
 * Checks that DocumentViewer lays a view with a WaterMarkDrawable over the reader only when
 * waterMarkText is set, and that the drawable draws every line.
 */
package com.selravel.office.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selravel.office.ViewerTestBase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class WaterMarkDrawableTest extends ViewerTestBase {

    @Test
    public void watermarkLiesOverTheReaderOnlyWithText() throws Exception {
        File file = new File(activity.getFilesDir(), "a.txt");
        Files.write(file.toPath(), "a".getBytes());
        // Splitting the text on ";" gives two lines. The watermark view is the second child, above
        // the reader frame at index 0.
        viewer("{url:'" + file.getAbsolutePath() + "',waterMarkText:'Internal;2026',waterMarkTextSep:';'}");
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(1).getBackground() instanceof WaterMarkDrawable);

        // removeAllViews clears the first viewer's views, so the count below covers only the
        // second viewer.
        layout.removeAllViews();
        viewer("{url:'" + file.getAbsolutePath() + "'}");
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void drawsEachLine() {
        final Set<String> drawn = new HashSet<>();
        // This canvas collects the strings passed to drawText, so the test checks which lines were
        // drawn and not any pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        WaterMarkDrawable drawable = new WaterMarkDrawable(activity, Arrays.asList("Internal", "2026"), -30, 13, "#40FF0000");
        drawable.setBounds(0, 0, 300, 200);
        drawable.draw(canvas);
        // The set is compared because every line is drawn once per tile; only the distinct texts
        // matter.
        assertEquals(new HashSet<>(Arrays.asList("Internal", "2026")), drawn);
    }
}
