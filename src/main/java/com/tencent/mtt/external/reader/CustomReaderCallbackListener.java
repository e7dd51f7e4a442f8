/*
 * Turns reader callbacks into DownloadListener results and view changes for a document shown in
 * flContent. Open failures, from message 210 or openBookFailed(), are dispatched through
 * ReaderRegistry as INIT_ERROR_FILE_OPEN. A message carrying cur_page and page_count updates a
 * page counter drawn over the content and reports A1011. When targetPage is positive, the listener
 * records the real file type and total page count across calls, and a later message that matches
 * that type scrolls the first child of flContent to the target page, so the type message must come
 * first.
 */
package com.tencent.mtt.external.reader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selravel.office.reader.DisplayUtil;
import com.selravel.office.reader.DownloadListener;
import com.selravel.office.reader.ReaderRegistry;
import com.selravel.office.reader.ViewerEvent;
import com.selravel.office.status.ResultKey;
import com.selravel.office.status.StatusCode;

public class CustomReaderCallbackListener implements IReaderCallbackListener {
    private DownloadListener iSealReaderCallback;
    public Context mContext;
    private static final String TAG = "CustomReaderCallbackListener";
    private TextView tvPageCount;
    private FrameLayout flContent;
    private String realtype;

    /**
     * Set from totalpage in message 303, or for pdf from page_count in message 1. It is zero until
     * one of these arrives.
     */
    private int totalPage;
    /**
     * Null or a value of zero or less turns off all scrolling.
     */
    private Integer targetPage;


    public CustomReaderCallbackListener(Context context, FrameLayout flContent, Integer targetPage, DownloadListener iSealReaderCallback) {
        this.mContext = context;
        this.flContent = flContent;
        this.targetPage = targetPage;
        this.iSealReaderCallback = iSealReaderCallback;
    }

    /**
     * 计算 PDF 页面高度
     */
    private int calculatePdfPageHeight(Context context) {
        // 页面宽高比
        float pageRatio = 0.7072136f;

        // 获取屏幕宽度
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // 根据屏幕宽度计算对应的页面高度
        int pageHeight = (int) (screenWidth / pageRatio);

        // The estimate is screen width divided by a fixed ratio, truncated. A 720 px wide screen
        // gives 720 / 0.7072136 = 1018 px, whatever the reader view's own size.
        return pageHeight;
    }

    private void gotoPage(int totalPage) {
        if (this.targetPage != null && this.targetPage > 0) {
            // Child 0 is taken as the scrolling reader view; with no child, nothing happens.
            final View view = this.flContent.getChildAt(0);
            if (view == null) {
                return;
            }
            // Posting runs the scroll after the work already queued on the view's thread, not
            // inside the callback.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The clamp is kept local, so a total of 0 skips this event and a later one
                    // still scrolls. Page 3 at 1527 px scrolls to 3054.
                    int page = targetPage > totalPage ? totalPage : targetPage;
                    if (page > 0) {
                        // 计算单页高度
                        int viewHeight = calculatePdfPageHeight(view.getContext());
                        // 计算滚动到目标页所需的滚动距离
                        int scrollY = (page - 1) * viewHeight;
                        view.scrollTo(0, scrollY);
                    }
                }
            });
        }
    }


    @Override
    public void callbackAction(int msgId, Object object, Object object2) {
        if (msgId == 210) {
            try {
                Bundle data = (Bundle) object;
                // An exception from the cast or the dispatch ends handling. On success, control
                // falls through to the checks below, where no branch matches 210.
                ReaderRegistry.getInstance().dispatchEvent(mContext, this.flContent, ViewerEvent.INIT_ERROR_FILE_OPEN, iSealReaderCallback);
            } catch (Throwable th) {
                return;
            }
        }


        if (msgId == 1) {
            Bundle bundle = (Bundle) object;
            int curPage = bundle.getInt("cur_page");
            int pageCount = bundle.getInt("page_count");

            // The counter is built once and reused. Later calls only change its text, and
            // bringToFront() keeps it above views added after it.
            if (this.tvPageCount == null) {
                this.tvPageCount = new TextView(this.mContext);
                this.tvPageCount.setText(curPage + "/" + pageCount);
                this.tvPageCount.setTextColor(Color.WHITE);
                GradientDrawable background = new GradientDrawable();
                background.setShape(GradientDrawable.RECTANGLE);
                background.setColor(Color.parseColor("#80000000"));
                background.setCornerRadius(DisplayUtil.dp2px(mContext, 6.0f));
                this.tvPageCount.setBackground(background);
                this.tvPageCount.setGravity(Gravity.CENTER);
                this.tvPageCount.setTextSize(14.0f);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DisplayUtil.dp2px(mContext, 10.0f);
                params.topMargin = DisplayUtil.dp2px(mContext, 10.0f);
                this.tvPageCount.setPadding(
                        DisplayUtil.dp2px(mContext, 8.0f),
                        DisplayUtil.dp2px(mContext, 4.0f),
                        DisplayUtil.dp2px(mContext, 8.0f),
                        DisplayUtil.dp2px(mContext, 4.0f)
                );
                flContent.addView(this.tvPageCount, params);
            }
            this.tvPageCount.setText(curPage + "/" + pageCount);
            tvPageCount.bringToFront();

            // The anonymous JSONObject subclass fills itself in its initializer with the current
            // page and page count.
            this.iSealReaderCallback.onResult(this.mContext, StatusCode.A1011.getCode(), StatusCode.A1011.getMessage(), new JSONObject() {
                {
                    put(ResultKey.curPage.name(), curPage);
                    put(ResultKey.pageCount.name(), pageCount);
                }
            });
            if ("pdf".equalsIgnoreCase(this.realtype)) {
                this.totalPage = pageCount;
            }
        }

        // Each type scrolls on its own message: doc and docx on a finished 303, ppt and pptx on
        // 103, pdf on 12. Message 19 only records the type, and every other message returns, so no
        // scroll happens while realtype is still null.
        if (this.targetPage != null && this.targetPage > 0) {
            if (msgId == 303) {
                // 文档读取完成，带总页数
                Bundle bundle = (Bundle) object2;
                if (bundle == null || !bundle.getBoolean("finish")) {
                    return;
                }
                this.totalPage = bundle.getInt("totalpage");
                if (!("docx".equalsIgnoreCase(this.realtype) || "doc".equalsIgnoreCase(this.realtype))) {
                    return;
                }
            } else if (msgId == 19) {
                // 文件实际类型
                Bundle bundle = (Bundle) object;
                if (bundle != null) {
                    this.realtype = bundle.getString("realtype");
                }
                return;
            } else if (msgId == 103) {
                if (!("pptx".equalsIgnoreCase(this.realtype) || "ppt".equalsIgnoreCase(this.realtype))) {
                    return;
                }
            } else if (msgId != 12 || !"pdf".equalsIgnoreCase(this.realtype)) {
                return;
            }
            // Every matching message scrolls again, for example each message 12 on a pdf.
            gotoPage(totalPage);
        }
    }

    @Override
    public void onSingleTap(int x, int y) {
    }

    @Override
    public void onScrollBegin(final float a) {
    }


    @Override
    public void onScroll(final float a) {
    }

    @Override
    public void onScrollEnd(final float a) {
    }

    @Override
    public void onScaleBegin(final float a) {
    }

    @Override
    public void onScaleEnd(final float a) {
    }

    @Override
    public void openBookFailed() {
        // Reports the same open error as message 210.
        ReaderRegistry.getInstance().dispatchEvent(mContext, this.flContent, ViewerEvent.INIT_ERROR_FILE_OPEN, iSealReaderCallback);
    }

    @Override
    public void notifyScrollThumbRatio(final float a2) {
    }

}
