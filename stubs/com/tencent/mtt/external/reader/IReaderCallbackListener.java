package com.tencent.mtt.external.reader;

/**
 * Stand-in for the document reader core's listener: the events that ReaderCore reports.
 */
public interface IReaderCallbackListener {
    void callbackAction(int msgId, Object object, Object object2);

    void onSingleTap(int x, int y);

    void onScrollBegin(float a);

    void onScroll(float a);

    void onScrollEnd(float a);

    void onScaleBegin(float a);

    void onScaleEnd(float a);

    void openBookFailed();

    void notifyScrollThumbRatio(float a2);
}
