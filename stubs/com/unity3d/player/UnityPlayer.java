/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt): the view that
 * UnityPlayerActivity shows, the current activity, and UnitySendMessage, which prints each message
 * and keeps them in order so that a host or a test can read what the plug-in sent to the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout
{
    public static Activity currentActivity;

    private static final List<String> s_messages = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Activity activity)
    {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        String line = "UnitySendMessage " + gameObject + " " + method + " " + message;
        s_messages.add(line);
        System.out.println(line);
    }

    /** The lines sent so far, oldest first; the host and the tests read them. */
    public static List<String> GetSentMessages()
    {
        synchronized (s_messages)
        {
            return new ArrayList<String>(s_messages);
        }
    }

    public static void ClearSentMessages()
    {
        s_messages.clear();
    }
}
