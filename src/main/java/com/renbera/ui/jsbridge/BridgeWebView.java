package com.renbera.ui.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltazo.app.service.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView with a message bridge between its pages and Java.
 * <p>
 * Each loaded page gets a window.WebViewJavascriptBridge object (and a
 * "WebViewJavascriptBridgeReady" event on document) with
 * callHandler(name, data, function(answer)), send(data, function(answer)) for the default
 * handler, and registerHandler(name, function(data, answer)) for the handlers Java calls with
 * callHandler. Data and answers travel as strings; an object the page passes is sent as its JSON.
 * <p>
 * Messages go to Java through a JavaScript interface and come back with evaluateJavascript
 * (loadUrl("javascript:...") before API 19). Messages Java sends while a page is loading are
 * kept and delivered once the page has the bridge.
 * <p>
 * tel: links go to the url listener (type 1) instead of loading. A link whose address (without
 * query) or path is a key of pathParams is loaded with a POST of that key's parameters.
 */
public class BridgeWebView extends WebView {

    /** Told about links the view does not load itself. */
    public interface UrlListener {
        /** type 1: a tel: link. */
        void handleUrl(String url, int type);
    }

    private static final String INTERFACE_NAME = "WebViewJavascriptBridgeNative";

    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function post(m){window." + INTERFACE_NAME + ".postMessage(JSON.stringify(m));}"
            + "function callHandler(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){var id='js_cb_'+(++uid);callbacks[id]=cb;m.callbackId=id;}post(m);}"
            + "var bridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:callHandler,"
            + "send:function(data,cb){callHandler(null,data,cb);},"
            + "_handleMessageFromNative:function(json){"
            + "var m=typeof json==='string'?JSON.parse(json):json;"
            + "if(m.responseId){var cb=callbacks[m.responseId];"
            + "if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var reply=m.callbackId?function(d){post({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=handlers[m.handlerName];if(h){h(m.data,reply);}}"
            + "};"
            + "window.WebViewJavascriptBridge=bridge;"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=bridge;document.dispatchEvent(ev);"
            + "})();";

    /** Parameters to POST when a page opens the address (or path) used as key. */
    public final Map<Object, Object> pathParams = new HashMap<Object, Object>();

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    private final Map<String, BridgeCallback> responseCallbacks = new HashMap<String, BridgeCallback>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new BridgeDefaultHandler();
    private List<String> pendingMessages = new ArrayList<String>();
    private long callbackId;
    private UrlListener urlListener;
    private ResponseCallback<String> titleCallback;
    private ResponseCallback<String> pageFinishedCallback;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeInterface(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleCallback != null) {
                    titleCallback.onSuccess(title);
                }
            }
        });
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler == null) {
            messageHandlers.remove(name);
        } else {
            messageHandlers.put(name, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void setUrlListener(UrlListener listener) {
        urlListener = listener;
    }

    /** Told the title of each page loaded. */
    public void setActionTitleCallBack(ResponseCallback<String> callback) {
        titleCallback = callback;
    }

    /** Told the address of each page once it has loaded and has the bridge. */
    public void setPageFinishedActionCallBack(ResponseCallback<String> callback) {
        pageFinishedCallback = callback;
    }

    /** Calls the page's handler of that name with the data; its answer goes to the callback. */
    public void callHandler(String name, String data, BridgeCallback callback) {
        JSONObject message = new JSONObject();
        message.put("handlerName", name);
        message.put("data", data);
        if (callback != null) {
            String id = "java_cb_" + (++callbackId);
            responseCallbacks.put(id, callback);
            message.put("callbackId", id);
        }
        sendToPage(message.toJSONString());
    }

    private void sendToPage(String messageJson) {
        if (pendingMessages != null) {
            pendingMessages.add(messageJson);
        } else {
            deliver(messageJson);
        }
    }

    private void deliver(String messageJson) {
        // The message goes in as a JS string literal.
        String literal = JSON.toJSONString(messageJson).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        runScript("WebViewJavascriptBridge._handleMessageFromNative(" + literal + ");");
    }

    private void runScript(String script) {
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /** Handles one message of the page, on the main thread. */
    void dispatchFromPage(String json) {
        JSONObject message;
        try {
            message = JSON.parseObject(json);
        } catch (RuntimeException e) {
            return;
        }
        if (message == null) {
            return;
        }
        String responseId = message.getString("responseId");
        if (responseId != null) {
            BridgeCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(asString(message.get("responseData")));
            }
            return;
        }
        final String answerId = message.getString("callbackId");
        BridgeCallback reply = new BridgeCallback() {
            @Override
            public void onCallBack(String data) {
                answer(answerId, data);
            }
        };
        String name = message.getString("handlerName");
        BridgeHandler handler = name != null ? messageHandlers.get(name) : null;
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handle(asString(message.get("data")), reply);
        }
    }

    private void answer(String answerId, String data) {
        if (answerId == null) {
            return;
        }
        JSONObject response = new JSONObject();
        response.put("responseId", answerId);
        response.put("responseData", data);
        sendToPage(response.toJSONString());
    }

    private static String asString(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return JSON.toJSONString(value);
    }

    /** The parameters kept for the address, or null. */
    private Object paramsFor(String url) {
        int query = url.indexOf('?');
        String bare = query >= 0 ? url.substring(0, query) : url;
        if (pathParams.containsKey(url)) {
            return pathParams.get(url);
        }
        if (pathParams.containsKey(bare)) {
            return pathParams.get(bare);
        }
        String path = Uri.parse(url).getPath();
        return path != null ? pathParams.get(path) : null;
    }

    private static byte[] formBody(Map<?, ?> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private class NativeInterface {
        @JavascriptInterface
        public void postMessage(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchFromPage(json);
                }
            });
        }
    }

    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }
            if (url.startsWith("tel:")) {
                if (urlListener != null) {
                    urlListener.handleUrl(url, 1);
                }
                return true;
            }
            Object params = paramsFor(url);
            if (params instanceof Map) {
                postUrl(url, formBody((Map<?, ?>) params));
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (pendingMessages == null) {
                pendingMessages = new ArrayList<String>();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            runScript(BRIDGE_JS);
            List<String> queued = pendingMessages;
            pendingMessages = null;
            if (queued != null) {
                for (String m : queued) {
                    deliver(m);
                }
            }
            if (pageFinishedCallback != null) {
                pageFinishedCallback.onSuccess(url);
            }
        }
    }
}
