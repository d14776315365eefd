package com.renbera.ui.jsbridge;

/**
 * Java side of a bridge call: handles the data a page sent under the handler's name and may answer
 * through the callback.
 */
public interface BridgeHandler {
    void handle(String data, BridgeCallback callback);
}
