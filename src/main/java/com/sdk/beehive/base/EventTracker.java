/*
 * Sends and receives named in-app events through LocalBroadcastManager. postEvent packs a data
 * string, an ErrorCode and the event name into an Intent whose action is that name. initWithEvent
 * builds a tracker that registers a receiver for the action and hands each match to its
 * EventCallback. The broadcast manager is created lazily from the Application held in BHContext,
 * so BHContext must be filled first.
 */
package com.sdk.beehive.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.sdk.beehive.beans.BHContext;
import com.sdk.beehive.enums.ErrorCode;
import com.sdk.beehive.interfaces.EventCallback;

public class EventTracker
{

    private static final String EVENT_TYPE = "event_type";

    private static final String EVENT_DATA = "event_data";

    private static final String EVENT_ERROR = "event_error";

    /**
     * Shared by every tracker and by postEvent, and created by whichever call comes first.
     */
    private static LocalBroadcastManager broadcastManager;

    EventCallback callback = null;

    String event = null;

    /**
     * Keeps repeated startListen or stopListen calls from registering twice or unregistering a
     * receiver that is not registered.
     */
    private boolean isTracking = false;

    private BroadcastReceiver receiver;

    private EventTracker()
    {

    }


    private void addBroadcastReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(event);
        receiver = new EventBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);
    }


    public static EventTracker initWithEvent(String event, EventCallback callback)
    {
        EventTracker tracker = new EventTracker();
        tracker.event = event;
        tracker.callback = callback;
        tracker.isTracking = false;
        if (broadcastManager == null)
        {
            broadcastManager = LocalBroadcastManager.getInstance(BHContext.getInstance().getApplicationContext().getApplication());
        }
        // A tracker is already listening when it is returned, and it keeps its receiver registered
        // until stopListen is called.
        tracker.startListen();
        return tracker;
    }

    public static void postEvent(String event, String data, ErrorCode errorCode)
    {
        if (broadcastManager == null)
        {
            broadcastManager = LocalBroadcastManager.getInstance(BHContext.getInstance().getApplicationContext().getApplication());
        }
        Intent intent = new Intent(event);
        intent.putExtra(EVENT_DATA, data);
        // ErrorCode travels as a Serializable extra, and the receiver casts it back with
        // getSerializableExtra.
        intent.putExtra(EVENT_ERROR, errorCode);
        intent.putExtra(EVENT_TYPE, event);
        broadcastManager.sendBroadcast(intent);
    }

    public void startListen()
    {
        if (!isTracking)
        {
            addBroadcastReceiver();
            isTracking = true;
        }
    }

    public void stopListen()
    {
        if (isTracking)
        {
            broadcastManager.unregisterReceiver(receiver);
            isTracking = false;
        }
    }


    private class EventBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The intent filter already matches only this action. The callback takes the event
            // name from the extra, not from the action.
            if (event.equals(intent.getAction()))
            {
                String data = intent.getStringExtra(EVENT_DATA);
                String eventType = intent.getStringExtra(EVENT_TYPE);
                ErrorCode errorCode = (ErrorCode) intent.getSerializableExtra(EVENT_ERROR);
                if (callback != null)
                {
                    callback.callBack(eventType, data, errorCode);
                }
            }
        }
    }
}
