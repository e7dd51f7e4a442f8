/*
 * The fixed reader outcomes, each one a code reported to listeners together with a Chinese
 * message: 2001 when the document opened and 2002 when it didn't.
 */
package com.selravel.office.reader;

/**
 * 阅读器事件
 */
public enum ViewerEvent {

    INIT_SUCCESS_FILE_OPEN(2001, "文档打开成功"),
    INIT_ERROR_FILE_OPEN(2002, "文档打开失败"),
    ;


    ViewerEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
