package com.renbera.ui.jsbridge;

/**
 * Takes the messages a page sends without a handler name, or under a name nobody registered. It
 * answers with no data, so a page waiting on an answer is not left waiting.
 */
public class BridgeDefaultHandler implements BridgeHandler {

    @Override
    public void handle(String data, BridgeCallback callback) {
        if (callback != null) {
            callback.onCallBack(null);
        }
    }
}
