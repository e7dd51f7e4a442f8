/*
 * The names of the fields in the results sent back to the caller.
 */
package com.selravel.office.status;

/**
 * 回调结果中的字段名称
 */
public enum ResultKey {
    code,
    msg,
    result,
    progress,
    newFileName,
    filePath,
    fileName,
    fileUrl,
    fileType,
    curPage,
    pageCount,
}
