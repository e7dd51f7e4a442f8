/*
 * The names of the keys in the options JSON. Values are read through name(), so renaming a
 * constant changes the JSON key that it matches.
 */
package com.selravel.office.status;

/**
 * options 中的配置项名称
 */
public enum ConfigKey {
    url,
    fileName,
    fileType,
    isDeleteFile,
    docDownloadTitle,
    docDownloadBody,
    docRequestHeaders,
    canScreenshot,
    showProgressDialog,
    waterMarkText,
    waterMarkTextSep,
    waterMarkFontColor,
    waterMarkFontSize,
    waterMarkDegree,
    videoUrl,
    readViewWidth,
    readViewHeight,
    readBgColor,
    targetPage,
}
