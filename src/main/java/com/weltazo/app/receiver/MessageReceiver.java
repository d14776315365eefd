/*
 * Fans out connectivity-change broadcasts to listeners held in a static list, passing each the
 * current connected state. The push listener list is also held here and is iterated by
 * PushMessageReceiver.
 */
package com.weltazo.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renbera.util.NetworkUtils;
import com.weltazo.app.bean.push.PushMessage;

import java.util.ArrayList;

public class MessageReceiver extends BroadcastReceiver {
    public static int receiverCount = 0;

    public static ArrayList<NetworkChangeListener> networkListeners = new ArrayList<NetworkChangeListener>();
    public static ArrayList<PushMessageListener> pushListeners = new ArrayList<PushMessageListener>();

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean isConnected);
    }

    public interface PushMessageListener {
        void onPushMessage(PushMessage pushMessage);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only connectivity-change broadcasts are handled. The connected flag is read once, and
        // every registered listener gets that same value, in list order.
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            boolean isConnected = NetworkUtils.isConnected(context);
            for (int i = 0; i < networkListeners.size(); i++) {
                networkListeners.get(i).onNetworkChanged(isConnected);
            }
        }
    }

}
