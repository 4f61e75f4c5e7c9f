/*
 * Static helpers that each call one platform or JDK constructor and return the new object, so
 * callers can create a notification builder, a route discovery preference builder, a class loader
 * or a priority queue in a single call. The overloads of m differ only in their parameter types.
 */
package com.google.common.collect;

import android.app.Notification;
import android.content.Context;
import android.media.RouteDiscoveryPreference;

import dalvik.system.DelegateLastClassLoader;

import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public final /* synthetic */ class Comparators$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ Notification.Builder m(Context context, String str) {
        return new Notification.Builder(context, str);
    }

    public static /* synthetic */ RouteDiscoveryPreference.Builder m(List list, boolean z) {
        return new RouteDiscoveryPreference.Builder(list, z);
    }

    public static /* synthetic */ DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    /**
     * The queue starts empty, and it orders elements by the given comparator instead of by their
     * natural ordering.
     */
    public static /* synthetic */ PriorityQueue m(Comparator comparator) {
        return new PriorityQueue<>(comparator);
    }

    /**
     * This method and the two after it take no arguments and have empty bodies, so calling them
     * has no effect.
     */
    public static /* synthetic */ void m() {
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }
}
