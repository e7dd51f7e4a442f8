/*
 * Adds a new frame for the reader to the caller's layout, sizes and colours it from the config,
 * and has ReaderCore render the local file into it. A CustomReaderCallbackListener, built with the
 * frame and the target page, passes the core's later events on to the DownloadListener. The
 * success event goes out from here through ReaderRegistry only once openFile has returned true.
 */
package com.selravel.office.reader;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.selravel.office.status.ConfigKey;
import com.tencent.mtt.external.reader.CustomReaderCallbackListener;
import com.tencent.mtt.external.reader.ReaderCore;

/**
 * 在布局中打开阅读器
 */
public class ViewerLauncher {
    private static final ViewerLauncher INSTANCE = new ViewerLauncher();

    public static ViewerLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * The reader's frame is readViewWidth by readViewHeight dp, or the layout's full size where
     * they are absent, on readBgColor when given. url is the local path of the document.
     */
    public void open(Activity activity, FrameLayout layout, JSONObject viewerConfig, DownloadListener listener) {
        // getInteger gives null when the key is absent, and null selects MATCH_PARENT below.
        Integer width = viewerConfig.getInteger(ConfigKey.readViewWidth.name());
        Integer height = viewerConfig.getInteger(ConfigKey.readViewHeight.name());
        String bgColor = viewerConfig.getString(ConfigKey.readBgColor.name());
        FrameLayout frame = new FrameLayout(activity);
        if (!TextUtils.isEmpty(bgColor)) {
            // parseColor throws on an unparsable colour, and it does so before the frame is added
            // to the layout.
            frame.setBackgroundColor(Color.parseColor(bgColor));
        }
        // The frame is attached before openFile runs and stays attached even when opening fails.
        // For example, readViewWidth 200 at density 2 gives 400px.
        layout.addView(frame, new FrameLayout.LayoutParams(
                width == null ? FrameLayout.LayoutParams.MATCH_PARENT : DisplayUtil.dp2px(activity, width),
                height == null ? FrameLayout.LayoutParams.MATCH_PARENT : DisplayUtil.dp2px(activity, height)));

        CustomReaderCallbackListener readerListener = new CustomReaderCallbackListener(activity, frame,
                viewerConfig.getInteger(ConfigKey.targetPage.name()), listener);
        // 内核打开文件后才算成功，失败由监听上报
        if (ReaderCore.openFile(activity, frame, viewerConfig.getString(ConfigKey.url.name()), readerListener)) {
            ReaderRegistry.getInstance().dispatchEvent(activity, frame, ViewerEvent.INIT_SUCCESS_FILE_OPEN, listener);
        }
    }
}
