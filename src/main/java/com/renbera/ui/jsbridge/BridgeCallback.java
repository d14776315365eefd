package com.renbera.ui.jsbridge;

/**
 * Carries an answer across the bridge. Given to a handler, it sends the answer back to the calling
 * page; given to callHandler, it receives the page's answer. The answer may be delivered with
 * either onCallBack or respond, and a receiver may override either one.
 */
public abstract class BridgeCallback {

    public void onCallBack(String data) {
        respond(data);
    }

    public void respond(String data) {
    }
}
