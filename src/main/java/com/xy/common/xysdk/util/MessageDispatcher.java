/*
 * Routes messages sent to one main-looper Handler to a single listener held by a weak reference.
 * Registering a new listener replaces the old one. Messages that arrive when no listener is
 * registered, or after it has been collected, are dropped.
 */
package com.xy.common.xysdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Passes messages posted on its main-thread handler to the last registered listener.
 */
public class MessageDispatcher {

    public interface MessageListener {
        void handleMessage(Message msg);
    }

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();
    /**
     * Static and bound to the main looper, so handleMessage runs on the UI thread whichever thread
     * sends the message.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MessageListener listener = INSTANCE.listener == null ? null : INSTANCE.listener.get();
            if (listener != null) {
                listener.handleMessage(msg);
            }
        }
    };

    /**
     * Weak, so the dispatcher does not keep a registered object alive; the registrant must hold
     * its own reference for messages to keep arriving.
     */
    private WeakReference<MessageListener> listener;

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public void register(MessageListener listener) {
        this.listener = new WeakReference<>(listener);
    }
}
