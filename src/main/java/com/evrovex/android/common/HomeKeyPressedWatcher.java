/*
 * Turns the system broadcast that closes system dialogs into home-key and recent-apps callbacks.
 * start registers one inner receiver against the application context, and stop unregisters it.
 * While registered, each matching broadcast is read for its reason extra and passed to every
 * listener in list order. Listeners can be added or removed at any time, even from inside a
 * callback, because the list is copy-on-write.
 */
package com.evrovex.android.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeKeyPressedWatcher {

    private Context context;
    private IntentFilter filter;
    private InnerReceiver receiver;
    /**
     * Copy-on-write so onReceive iterates a snapshot; a listener that removes itself during
     * onHomePressed does not disturb the loop.
     */
    private List<HomeKeyPressedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guards start against registering the same receiver twice; volatile so reads outside the
     * synchronized methods see the latest value.
     */
    private volatile boolean isStarted;

    public HomeKeyPressedWatcher(Context context) {
        // Holding the application context keeps the registration independent of the lifetime of
        // the context passed in.
        this.context = context.getApplicationContext();
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.receiver = new InnerReceiver();
    }

    public synchronized void start() {
        if (this.receiver != null && !isStarted) {
            this.context.registerReceiver(this.receiver, this.filter);
            this.isStarted = true;
        }
    }

    public synchronized void stop() {
        try {
            if (this.receiver != null) {
                // The flag is cleared before unregistering, so even if unregisterReceiver throws
                // (for example when start was never called), a later start registers again.
                this.isStarted = false;
                this.context.unregisterReceiver(this.receiver);
            }
        } catch (Exception e) {
            LogUtil.getLog().error(e.getMessage(), e);
        }
    }

    public void addHomeKeyPressedListener(HomeKeyPressedListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeHomeKeyPressedListener(HomeKeyPressedListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    public boolean containsHomeKeyPressedListener(HomeKeyPressedListener l) {
        boolean result = false;
        if (l != null) {
            result = this.listeners.contains(l);
        }
        return result;
    }

    public List<HomeKeyPressedListener> getHomeKeyPressedListeners() {
        // Returns the live list, not a copy, so changes made through it affect which listeners are
        // called.
        return this.listeners;
    }

    private class InnerReceiver extends BroadcastReceiver {
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";// 最近任务列表
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null || !action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                return;
            }
            final String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Only the home and recent-apps reasons are dispatched; any other reason, or a missing
            // extra, is ignored.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                for (HomeKeyPressedListener elt : listeners) {
                    try {
                        elt.onHomePressed();
                    } catch (Throwable tx) {
                        // A Throwable from one listener is logged and the loop continues, so later
                        // listeners still get the event.
                        LogUtil.getLog().error("Callback " + elt.getClass().getSimpleName() + ".onHomePressed error!",
                            tx);
                    }
                }
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                for (HomeKeyPressedListener elt : listeners) {
                    try {
                        elt.onRecentAppsPressed();
                    } catch (Throwable tx) {
                        LogUtil.getLog().error(
                            "Callback " + elt.getClass().getSimpleName() + ".onRecentAppsPressed error!", tx);
                    }
                }
            }
        }

    }
}
