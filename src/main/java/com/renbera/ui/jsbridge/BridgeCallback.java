package com.renbera.ui.jsbridge;

/**
 * Carries an answer across the bridge. Given to a handler, it sends the answer back to the calling
 * page; given to callHandler, it receives the page's answer.
 */
public abstract class BridgeCallback {

    public void onCallBack(String data) {
    }
}
