/*
 * The one callback through which viewer and reader events reach the caller, as a code, a message
 * and optional JSON data.
 */
package com.selravel.office.reader;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 下载及阅读器事件监听
 */
public interface DownloadListener {
    void onResult(Context context, int code, String msg, JSONObject data);
}
