/*
 * Receives connectivity broadcasts but acts on only one of them: a Wi-Fi network state change
 * reporting CONNECTED, which asks SpeechConnectionManager to reconnect. General connectivity
 * changes are only logged and Wi-Fi on/off changes are dropped. Every branch returns, so each
 * broadcast is handled by at most one branch.
 */
package com.prirenix.app000005.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.prirenix.app000005.speech.SpeechConnectionManager;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action ends the call quietly, before any logging.
        if (intent == null)
            return;
        String action = intent.getAction();
        if (action == null)
            return;
        Log.d("NetworkConnect", "reconnect#onAction action:" + action);
        // Logged only; this action never triggers a reconnect.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.d("NetworkConnect", "reconnect#onAction#网络状态发生变化!!");
            return;
        }
        if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
            // wifi on/off changes are ignored
            return;
        }
        if (action.equals("android.net.wifi.STATE_CHANGE")) {
            // "networkInfo" is the extra that WifiManager attaches to this broadcast; if it is
            // missing, nothing happens.
            NetworkInfo networkInfo = ((NetworkInfo) intent.getParcelableExtra("networkInfo"));
            if (networkInfo != null) {
                // Only CONNECTED counts, so CONNECTING, DISCONNECTED and other states cause no
                // reconnect.
                boolean isWifiConnected = (networkInfo.getState() == NetworkInfo.State.CONNECTED);
                Log.d("NetworkConnect", "reconnect#onAction#是否连上wifi：" + isWifiConnected);
                if (isWifiConnected) {
                    SpeechConnectionManager.getInstance().reconnect(false);
                }
            }
            return;
        }
    }
}
