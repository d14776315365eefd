// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (not served here).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A local push service. It keeps what it is told (the context it was started with, the feedback
 * it was sent) and delivers pushes as the SDK does: a broadcast with action
 * "com.igexin.sdk.action." + package name, extra "action" 10001 with "payload", "taskid" and
 * "messageid" for a message, 10002 with "clientid" once started.
 */
public class PushManager {
    public static final int ACTION_GET_MSG_DATA = 10001;
    public static final int ACTION_GET_CLIENTID = 10002;

    private static PushManager instance;

    private Context context;
    private String clientId;
    private final List<String[]> feedback = new ArrayList<String[]>();

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Starts the service and hands out this install's client id. */
    public synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        Bundle extras = new Bundle();
        extras.putInt("action", ACTION_GET_CLIENTID);
        extras.putString("clientid", clientId);
        broadcast(extras);
    }

    /**
     * Reports what became of a message. Kept as {taskid, messageid, actionid}; false when the
     * service was not started or the ids are missing.
     */
    public synchronized boolean sendFeedbackMessage(Context ctx, String taskid, String messageid, int actionid) {
        if (context == null || taskid == null || messageid == null) {
            return false;
        }
        feedback.add(new String[] { taskid, messageid, String.valueOf(actionid) });
        return true;
    }

    public synchronized List<String[]> getFeedbackMessages() {
        return new ArrayList<String[]>(feedback);
    }

    /** Delivers a push message to the app's receiver, as the service does when one arrives. */
    public void deliverMessage(Context ctx, byte[] payload, String taskid, String messageid) {
        synchronized (this) {
            if (context == null) {
                context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            }
        }
        Bundle extras = new Bundle();
        extras.putInt("action", ACTION_GET_MSG_DATA);
        extras.putByteArray("payload", payload);
        extras.putString("taskid", taskid);
        extras.putString("messageid", messageid);
        broadcast(extras);
    }

    private void broadcast(Bundle extras) {
        Context ctx;
        synchronized (this) {
            ctx = context;
        }
        Intent intent = new Intent("com.igexin.sdk.action." + ctx.getPackageName());
        intent.setPackage(ctx.getPackageName());
        intent.putExtras(extras);
        ctx.sendBroadcast(intent);
    }
}
