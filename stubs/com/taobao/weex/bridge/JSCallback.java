package com.taobao.weex.bridge;

/**
 * Stand-in for the uni-app runtime's callback into JS.
 */
public interface JSCallback {
    /**
     * Only this method is declared here, while the Weex interface also has invoke.
     */
    void invokeAndKeepAlive(Object data);
}
