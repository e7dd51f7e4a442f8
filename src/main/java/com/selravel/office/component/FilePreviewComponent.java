package com.selravel.office.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.selravel.office.preview.DocumentViewer;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

/**
 * Hosts a DocumentViewer inside a full-size FrameLayout. The viewer is created once the "options"
 * prop arrives.
 */
public class FilePreviewComponent extends UniComponent<FrameLayout> {
    private Context mContext;
    private FrameLayout mDocContainer;
    private DocumentViewer mDocumentViewer;

    public FilePreviewComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        this.mContext = context;
        mDocContainer = new FrameLayout(mContext);
        mDocContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return mDocContainer;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // mDocumentViewer is set only in setOptions, so there is nothing to release before the
        // options prop is applied.
        if (mDocumentViewer != null) {
            mDocumentViewer.release();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @UniJSMethod
    public void clearTel(){

    }

    @UniComponentProp(name = "options")
    public void setOptions(JSONObject options){
        // Every options change releases the previous viewer, clears its views and builds a new
        // DocumentViewer in the container from initComponentHostView, which must have run first.
        if (mDocumentViewer != null) {
            mDocumentViewer.release();
            mDocContainer.removeAllViews();
        }
        mDocumentViewer = new DocumentViewer(mContext, null, mDocContainer, options);
    }
    
}
