/*
 * Static helpers that work out where a previewed document lives, download it over HTTP into the
 * app's private files directory, and report progress and outcome to a Weex JS callback. For URL
 * input, resolveFilePaths builds a path under getFilesDir, the directory openFileOutput writes to,
 * so its newFileName can be passed to downloadFile. downloadFile updates an optional
 * ProgressDialog and emits A1015 per chunk, E301 on failure, and A1001 plus the DownloadListener
 * on completion. Every message is a JSON object with code, msg and an optional result key.
 */
package com.selravel.office.bridge;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selravel.office.reader.DownloadListener;
import com.selravel.office.status.ResultKey;
import com.selravel.office.status.StatusCode;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 文件路径、文件下载及状态回调的工具方法
 */
public class DocumentHelper {

    /**
     * 加载进度框默认构造
     *
     * @param activity     上下文
     * @param pd           旧的进度框，不为空时先关闭
     * @param title        标题
     * @param msg          内容
     * @param showProgress 是否显示横向进度条
     * @param cancelable   是否可取消
     * @return 新的进度框
     */
    public static ProgressDialog showProgressDialog(Context activity, ProgressDialog pd, String title, String msg, boolean showProgress, boolean cancelable) {
        // The old dialog is dismissed first so that at most one is shown; callers must keep the
        // returned reference, since reassigning pd here does not change theirs.
        if (pd != null)
            pd.dismiss();
        if (showProgress) {
            pd = new ProgressDialog(activity);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setTitle(title);
            pd.setMessage(msg);
            pd.setProgress(0);
            pd.setMax(100);
            pd.setCancelable(cancelable);
            pd.setCanceledOnTouchOutside(cancelable);
            pd.show();
        } else {
            pd = ProgressDialog.show(activity, title, msg, false, cancelable);
        }
        return pd;
    }

    /**
     * 设置文件名称和文件全路径
     *
     * @param context     上下文
     * @param tmpFilePath 文件目的地址
     * @param outFileName 输出的文件名称
     * @param toType      转成那个文件类型
     * @return 包含文件名称和文件全路径的集合
     */
    public static Map<String, String> resolveFilePaths(Context context, String tmpFilePath, String outFileName, String toType) {

        String filePath = null;
        String newFileName = null;

        // URL input always resolves to a bare name inside the app's files directory; any other
        // input is treated as a local path or a plain name.
        if (UrlUtil.isUrl(tmpFilePath)) {
            // Naming depends on which of outFileName and toType are given: with neither, the URL's
            // last segment is kept; with only toType, the extension is swapped; with only
            // outFileName, it is used as given; with both, they are joined as outFileName.toType.
            if (TextUtils.isEmpty(toType) && TextUtils.isEmpty(outFileName)) {
                newFileName = tmpFilePath.substring(tmpFilePath.lastIndexOf("/") + 1);
            } else if (!TextUtils.isEmpty(toType) && TextUtils.isEmpty(outFileName)) {
                int lastDotIndex = tmpFilePath.lastIndexOf("."); //点
                int lastXIndex = tmpFilePath.lastIndexOf("/") + 1; // 线
                String baseName = null;
                if (lastDotIndex >= lastXIndex) {
                    baseName = tmpFilePath.substring(lastXIndex, lastDotIndex);
                } else {
                    baseName = tmpFilePath.substring(lastXIndex);
                }
                newFileName = baseName + "." + toType;
            } else if (TextUtils.isEmpty(toType) && !TextUtils.isEmpty(outFileName)) {
                newFileName = outFileName;
            } else {
                newFileName = outFileName + "." + toType;
            }
            // Directory parts are stripped, so ../x/a.pdf becomes a.pdf and the joined path stays
            // directly inside getFilesDir; an empty name, . or .. throws IllegalArgumentException
            // out of this method.
            newFileName = toLocalFileName(newFileName);
            filePath = context.getFilesDir().getAbsolutePath() + File.separator + newFileName;

        } else {
            // A value containing a slash is taken as a full path and used unchanged; only its last
            // segment becomes the name.
            if (!TextUtils.isEmpty(tmpFilePath) && tmpFilePath.contains("/")) {
                // 里面已经包含地址  文件名需要从这个里面截取
                filePath = tmpFilePath;
                newFileName = tmpFilePath.substring(tmpFilePath.lastIndexOf("/") + 1);
            } else {
                newFileName = tmpFilePath;
                filePath = context.getFilesDir().getAbsolutePath() + File.separator + newFileName;
            }


        }
        Map<String, String> paths = new HashMap<>(2);
        paths.put(ResultKey.newFileName.name(), newFileName);
        paths.put(ResultKey.filePath.name(), filePath);
        return paths;
    }

    /**
     * 取出单个文件名，保证文件位于应用文件目录内
     *
     * @param name 文件名
     * @return 不含目录的文件名
     */
    private static String toLocalFileName(String name) {
        String fileName = new File(name).getName();
        // The empty name, . and .. would name the files directory or its parent rather than a
        // file, so they are rejected.
        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
        return fileName;
    }

    /**
     * 文件下载
     *
     * @param fileContext      上下文
     * @param callback         事件回调函数
     * @param url              文件地址
     * @param newFileName      输出文件名
     * @param header           请求头
     * @param pd               加载进度框
     * @param downloadListener 下载结束监听
     */
    public static void downloadFile(final Context fileContext, final JSCallback callback, final String url, String newFileName, final JSONObject header,
                                    ProgressDialog pd, DownloadListener downloadListener) {
        URL httpUrl = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        HttpURLConnection connection = null;
        // Set only when the try block finishes without an exception, so the finally block can tell
        // success from failure.
        boolean downloaded = false;

        try {
            // Non-URL input downloads nothing, yet the finally block still reports A1001 and calls
            // the listener. A failed download reports only E301.
            if (UrlUtil.isUrl(url)) {
                // 开始下载文件的整个过程
                httpUrl = new URL(UrlUtil.toRequestUrl(url));
                // The output file is opened, and truncated under MODE_PRIVATE, before any network
                // call, so a connect failure leaves a file that the catch block deletes.
                outputStream = fileContext.openFileOutput(newFileName, Context.MODE_PRIVATE);

                connection = (HttpURLConnection) httpUrl.openConnection();
                // 10 * 12 * 1000 ms is 120000 ms, so connecting and each read may wait two
                // minutes.
                connection.setConnectTimeout(10 * 12 * 1000);
                connection.setReadTimeout(10 * 12 * 1000);
                connection.setRequestMethod("GET");
                // Each header value is read with getString, so non-string JSON values are sent in
                // their string form.
                if (header != null && !header.isEmpty()) {
                    for (Iterator<String> iterator = header.keySet().iterator(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        String value = header.getString(key);
                        connection.setRequestProperty(key, value);
                    }
                }
                // Connecting and reading run on the calling thread, so on Android this method must
                // not be called from the main thread.
                connection.connect();
                // 从带请求头的连接读取文件内容
                inputStream = connection.getInputStream();

                long count = connection.getContentLength();
                long total = 0L;
                int len = -1;
                byte[] buff = new byte[1024];
                // A progress event follows every chunk of up to 1024 bytes, so the JS side may get
                // many A1015 events carrying the same percentage.
                while ((len = inputStream.read(buff)) != -1) {
                    outputStream.write(buff, 0, len);
                    total += len;

                    // Float division gives a percentage: 512 of 2048 bytes gives 25. An unknown
                    // length (-1) gives 0.
                    int pro = count > 0 ? (int) ((total * 1.0f / count) * 100) : 0;
                    // 更新
                    if (pd != null) {
                        pd.setProgress(pro);
                    }
                    sendStatusFull(callback, StatusCode.A1015, null, new JSONObject(1) {{
                        put(ResultKey.progress.name(), pro);
                    }});
                }
                outputStream.flush();
            }
            downloaded = true;
        } catch (Exception e) {
            // 删除未下载完的文件，否则下次打开时会被当作已下载的文件
            if (outputStream != null) {
                // A non-null outputStream shows the file was created, so only then is there a
                // partial file to delete.
                fileContext.deleteFile(newFileName);
            }
            // The exception message is appended to the E301 text; a null or empty message leaves
            // that text unchanged.
            sendStatusMessage(callback, StatusCode.E301, e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (connection != null) {
                connection.disconnect();
            }
            // 收回进度条
            if (pd != null) {
                pd.cancel();
            }
            if (downloaded) {
                sendStatus(callback, StatusCode.A1001);
                // The listener gets A1001's code and message with a null last argument, after the
                // JS callback has been told.
                downloadListener.onResult(fileContext, StatusCode.A1001.getCode(), StatusCode.A1001.getMessage(), null);
            }
        }
    }

    /**
     * Raw-code variant for values that are not in StatusCode; msg is sent as given and no result
     * key is added.
     */
    public static void sendCode(JSCallback callback, int code, String msg) {
        sendCodeResult(callback, code, msg, null);
    }

    public static void sendCodeResult(JSCallback callback, int code, String msg, JSONObject result) {
        if (callback != null) {
            JSONObject jsonObject = new JSONObject(3);
            jsonObject.put(ResultKey.code.name(), code);
            jsonObject.put(ResultKey.msg.name(), msg);
            if (result != null)
                jsonObject.put(ResultKey.result.name(), result);
            // invokeAndKeepAlive keeps the callback usable after this call, so one JS callback can
            // receive progress events followed by a final status.
            callback.invokeAndKeepAlive(jsonObject);
        }
    }

    public static void sendStatus(JSCallback callback, StatusCode statusCode) {
        sendStatusFull(callback, statusCode, null, null);
    }


    public static void sendStatusResult(JSCallback callback, StatusCode statusCode, JSONObject result) {
        sendStatusFull(callback, statusCode, null, result);
    }

    public static void sendStatusMessage(JSCallback callback, StatusCode statusCode, String message) {
        sendStatusFull(callback, statusCode, message, null);
    }

    public static void sendStatusFull(JSCallback callback, StatusCode statusCode, String message, JSONObject result) {
        if (callback != null) {
            JSONObject jsonObject = new JSONObject(3);
            jsonObject.put(ResultKey.code.name(), statusCode.getCode());
            String msg = statusCode.getMessage();
            // Example: E301 with message timeout yields code 301 and a msg of E301's text, a
            // full-width comma, then timeout.
            if (!TextUtils.isEmpty(message))
                msg += "，" + message;
            jsonObject.put(ResultKey.msg.name(), msg);
            if (result != null)
                jsonObject.put(ResultKey.result.name(), result);
            callback.invokeAndKeepAlive(jsonObject);
        }
    }

}
