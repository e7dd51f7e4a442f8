package com.tencent.mtt.external.reader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the document reader core, a renderer loaded at run time. It splits a local file into
 * pages (a pdf's page objects, else the text's form-feed separated parts), shows each as one
 * A4-high view in a vertical scroller, and reports to the listener as the core does: 19 (real
 * type), 1 (current page and page count, again on each scroll), 303 (loaded), then 12 for pdf or
 * 103 for ppt and pptx. A file it can't read gives openBookFailed.
 */
public class ReaderCore {
    private static final Pattern PDF_PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    /**
     * @return true once the file is open in the frame
     */
    public static boolean openFile(Context context, FrameLayout frame, String path, final IReaderCallbackListener listener) {
        String realtype = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        List<String> pages = new ArrayList<>();
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            if ("pdf".equals(realtype)) {
                Matcher matcher = PDF_PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
                while (matcher.find()) {
                    pages.add("Page " + (pages.size() + 1));
                }
            } else if (bytes.length > 0) {
                pages.addAll(Arrays.asList(new String(bytes, StandardCharsets.UTF_8).split("\f")));
            }
        } catch (Exception e) {
            // A file that can't be read has no pages.
        }
        if (pages.isEmpty()) {
            listener.openBookFailed();
            return false;
        }

        final int pageCount = pages.size();
        // The same A4 ratio as the listener's page height, so a page jump lands on a page's top.
        final int pageHeight = (int) (context.getResources().getDisplayMetrics().widthPixels / 0.7072136f);
        ScrollView scroller = new ScrollView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (String page : pages) {
            TextView pageView = new TextView(context);
            pageView.setText(page);
            column.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight));
        }
        scroller.addView(column);
        frame.addView(scroller, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        scroller.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            private int curPage = 1;

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int page = Math.min(scrollY / pageHeight + 1, pageCount);
                if (page != curPage) {
                    curPage = page;
                    listener.callbackAction(1, pageBundle(page, pageCount), null);
                }
            }
        });

        Bundle type = new Bundle();
        type.putString("realtype", realtype);
        listener.callbackAction(19, type, null);
        listener.callbackAction(1, pageBundle(1, pageCount), null);
        Bundle loaded = new Bundle();
        loaded.putBoolean("finish", true);
        loaded.putInt("totalpage", pageCount);
        listener.callbackAction(303, null, loaded);
        if ("pdf".equals(realtype)) {
            listener.callbackAction(12, null, null);
        } else if ("ppt".equals(realtype) || "pptx".equals(realtype)) {
            listener.callbackAction(103, null, null);
        }
        return true;
    }

    private static Bundle pageBundle(int curPage, int pageCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("cur_page", curPage);
        bundle.putInt("page_count", pageCount);
        return bundle;
    }
}
