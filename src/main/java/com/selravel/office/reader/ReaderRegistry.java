/*
 * A single shared instance that turns a ViewerEvent into a call on a DownloadListener.
 */
package com.selravel.office.reader;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 阅读器事件分发
 */
public class ReaderRegistry {
    private static final ReaderRegistry INSTANCE = new ReaderRegistry();

    public static ReaderRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * 把事件的状态码和说明交给监听
     */
    public void dispatchEvent(Context context, FrameLayout frame, ViewerEvent event, DownloadListener listener) {
        // Only the event's code and message are passed on; the data argument is always null here.
        listener.onResult(context, event.getCode(), event.getMessage(), null);
    }
}
