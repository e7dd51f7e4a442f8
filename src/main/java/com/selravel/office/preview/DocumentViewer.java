/*
 * Shows a downloaded document or reports a video link to a Weex JavaScript callback, driven by a
 * JSON config read once in the constructor. When there is no videoUrl and url is non-empty, the
 * constructor resolves a local file path and calls download(). download() opens a cached file at
 * once, or fetches it on a worker thread, and the main-thread handler then calls openDocument().
 * openDocument() hands the local file to ViewerLauncher inside contentLayout, lays a watermark
 * over it and forwards viewer results to the callback. release() deletes the local file and
 * reports the end status.
 */
package com.selravel.office.preview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selravel.office.bridge.DocumentHelper;
import com.selravel.office.bridge.FileHelper;
import com.selravel.office.bridge.WaterMarkDrawable;
import com.selravel.office.reader.DownloadListener;
import com.selravel.office.reader.ViewerEvent;
import com.selravel.office.reader.ViewerLauncher;
import com.selravel.office.status.ConfigKey;
import com.selravel.office.status.ResultKey;
import com.selravel.office.status.StatusCode;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 文件预览
 */

public class DocumentViewer {


    private String loadingTitle;
    private String loadingBody;
    private Context context;
    private JSONObject config;
    private JSCallback jsCallback;
    private ProgressDialog progressDialog;
    private FrameLayout contentLayout;
    private String url;
    private String fileName;
    private String filePath;
    private Boolean deleteFileFlag;
    private String fileType;
    private String newFileName;
    private String videoUrl;

    private JSONObject requestHeaders;

    private Boolean canScreenshot;

    private String waterMarkText;
    private String waterMarkTextSep;
    private String waterMarkFontColor;
    private Integer waterMarkFontSize;
    private Integer waterMarkDegree;
    private Boolean showProgressDialog;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the viewer, and
     * openDocument() runs there rather than on the download thread; that thread must have a
     * Looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 下载完成后打开文档
            if (msg.what == 293) {
                openDocument();
            }
        }
    };


    /**
     * The constructor already starts the download or opens the file, so each field download() and
     * openDocument() read is assigned before the call. The screenshot flag is applied only after
     * that, and the context must be an Activity because it is cast below.
     */
    public DocumentViewer(Context context, JSCallback callback, FrameLayout layout, JSONObject config) {


        this.context = context;
        this.jsCallback = callback;
        this.contentLayout = layout;
        this.config = config;
        this.url = config.getString(ConfigKey.url.name());
        this.fileType = config.getString(ConfigKey.fileType.name());
        this.fileName = config.getString(ConfigKey.fileName.name());
        this.deleteFileFlag = config.getBoolean(ConfigKey.isDeleteFile.name());
        // An absent key means true, so release() deletes the file unless the config sets
        // isDeleteFile to false.
        this.deleteFileFlag = this.deleteFileFlag == null ? true : this.deleteFileFlag;
        this.loadingTitle = config.getString(ConfigKey.docDownloadTitle.name());
        this.loadingTitle = this.loadingTitle == null ? "加载文档" : this.loadingTitle;
        this.loadingBody = config.getString(ConfigKey.docDownloadBody.name());
        this.loadingBody = this.loadingBody == null ? "请稍后..." : this.loadingBody;
        this.requestHeaders = config.getJSONObject(ConfigKey.docRequestHeaders.name());
        this.canScreenshot = config.getBoolean(ConfigKey.canScreenshot.name());
        this.canScreenshot = this.canScreenshot == null ? true : this.canScreenshot;
        this.showProgressDialog = config.getBoolean(ConfigKey.showProgressDialog.name());
        this.showProgressDialog = this.showProgressDialog == null ? true : this.showProgressDialog;
        this.waterMarkText = config.getString(ConfigKey.waterMarkText.name());
        this.waterMarkTextSep = config.getString(ConfigKey.waterMarkTextSep.name());
        this.waterMarkFontColor = config.getString(ConfigKey.waterMarkFontColor.name());
        this.waterMarkFontSize = config.getInteger(ConfigKey.waterMarkFontSize.name());
        // Defaults used when the watermark keys are absent: 13 for the font size and -30 for the
        // angle.
        this.waterMarkFontSize = this.waterMarkFontSize == null ? 13 : this.waterMarkFontSize;
        this.waterMarkDegree = config.getInteger(ConfigKey.waterMarkDegree.name());
        this.waterMarkDegree = this.waterMarkDegree == null ? -30 : this.waterMarkDegree;
        this.videoUrl = config.getString(ConfigKey.videoUrl.name());

        // A non-empty videoUrl wins: nothing is resolved or downloaded, so filePath and
        // newFileName stay null.
        if (TextUtils.isEmpty(this.videoUrl)) {
            if (!TextUtils.isEmpty(this.url)) {
                // The returned map supplies the local file name passed to the downloader and the
                // full path that is checked, opened and later deleted.
                Map<String, String> paths = DocumentHelper.resolveFilePaths(context, this.url, this.fileName, this.fileType);
                this.newFileName = paths.get(ResultKey.newFileName.name());
                this.filePath = paths.get(ResultKey.filePath.name());
                download();
            }
        }


        Window window = ((Activity) this.context).getWindow();

        // canScreenshot defaults to true, so FLAG_SECURE is cleared by default, which also drops
        // it if it was set earlier on the same window.
        if (!this.canScreenshot) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }


    }


    private void download() {
        File file = new File(this.filePath);
        // An existing file at the resolved path is reused: no dialog is shown and nothing is
        // fetched.
        if (file.exists()) {
            openDocument();
        } else {
            if (this.showProgressDialog) {
                // When the dialog is disabled, progressDialog stays null and that null is what
                // downloadFile receives.
                this.progressDialog = DocumentHelper.showProgressDialog(context, progressDialog, this.loadingTitle, this.loadingBody, true, true);
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only the A1001 code leads to opening. Any other result leaves the document
                    // unopened, and nothing here cancels the dialog.
                    DocumentHelper.downloadFile(context, jsCallback, url, newFileName, requestHeaders, progressDialog, new DownloadListener() {
                        @Override
                        public void onResult(Context context, int code, String msg, JSONObject data) {
                            if (code == StatusCode.A1001.getCode()) {
                                // Sending 293 moves control from the worker thread to the
                                // handler's thread, where openDocument() runs.
                                handler.sendEmptyMessage(293);
                            }
                        }
                    });
                }
            }).start();
        }
    }


    private void addWaterMark() {


        if (!TextUtils.isEmpty(waterMarkText)) {

            TextView placeholderText = new TextView(context);
            // split() treats the separator as a regular expression. With the default "\n", the
            // text "Name\nDept" gives two watermark lines.
            String sep = TextUtils.isEmpty(waterMarkTextSep) ? "\n" : waterMarkTextSep;
            List<String> listWaterMarkText = Arrays.asList(waterMarkText.split(sep));
            WaterMarkDrawable waterMarkDrawable = new WaterMarkDrawable(context, listWaterMarkText, waterMarkDegree, waterMarkFontSize, waterMarkFontColor);
            placeholderText.setBackground(waterMarkDrawable);
            // The view is added after the viewer's view, so this full-size view with the watermark
            // drawable as its background sits on top of the document.
            contentLayout.addView(placeholderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getNewFileName() {
        return newFileName;
    }

    public String getUrl() {
        return url;
    }

    public void openDocument() {


        // The dialog is cancelled on both branches, including the video one, which never shows it.
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
        }

        if (!TextUtils.isEmpty(this.videoUrl)) {

            DocumentHelper.sendStatus(jsCallback, StatusCode.A1009);


        } else if (!TextUtils.isEmpty(this.url)) {
            // The viewer gets the local filePath under the url key, not the remote url. Size,
            // background colour and target page are copied from the caller's config as they are,
            // null included.
            JSONObject viewerConfig = new JSONObject(5);
            viewerConfig.put(ConfigKey.url.name(), this.filePath);
            viewerConfig.put(ConfigKey.readViewWidth.name(), config.get(ConfigKey.readViewWidth.name()));
            viewerConfig.put(ConfigKey.readViewHeight.name(), config.get(ConfigKey.readViewHeight.name()));
            viewerConfig.put(ConfigKey.readBgColor.name(), config.get(ConfigKey.readBgColor.name()));
            viewerConfig.put(ConfigKey.targetPage.name(), config.get(ConfigKey.targetPage.name()));
            ViewerLauncher.getInstance().open((Activity) context, this.contentLayout, viewerConfig, new DownloadListener() {
                @Override
                public void onResult(Context context, int code, String msg, JSONObject data) {
                    // On a successful open, data gets the file name, path, remote url and type and
                    // is sent as S200; every other code is forwarded with its own message and
                    // data.
                    if (code == ViewerEvent.INIT_SUCCESS_FILE_OPEN.getCode()) {
                        if (data == null) {
                            data = new JSONObject(4);
                        }
                        data.put(ResultKey.fileName.name(), newFileName);
                        data.put(ResultKey.filePath.name(), filePath);
                        data.put(ResultKey.fileUrl.name(), url);
                        data.put(ResultKey.fileType.name(), fileType);
                        DocumentHelper.sendStatusResult(jsCallback, StatusCode.S200, data);
                    } else {
                        DocumentHelper.sendCodeResult(jsCallback, code, msg, data);
                    }
                }
            });
            // The watermark is added right after the open call returns, whatever the viewer later
            // reports.
            addWaterMark();
        }
    }

    /**
     * Deletion runs only when there is a filePath, which is set only by the url path. A1008 is
     * sent only when deletion runs, and A1010 is always sent last.
     */
    public void release() {
        if (deleteFileFlag && this.filePath != null) {
            FileHelper.deleteFile(this.filePath);
            // The type comes from the text after the last dot. For an .ofd file the sibling .pdf
            // with the same base name is removed too, so /x/a.ofd also deletes /x/a.pdf.
            String fileType = this.filePath.substring(this.filePath.lastIndexOf(".") + 1).toLowerCase();
            if ("ofd".equalsIgnoreCase(fileType)) {
                String pdfFilePath = this.filePath.substring(0, this.filePath.lastIndexOf(".")) + ".pdf";
                FileHelper.deleteFile(pdfFilePath);
            }
            DocumentHelper.sendStatus(jsCallback, StatusCode.A1008);
        }
        DocumentHelper.sendStatus(jsCallback, StatusCode.A1010);
    }
}
