/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (an incoming push, not rebuilt): the app
 * only receives it and reads nothing from it.
 */
package com.google.firebase.messaging;

public class RemoteMessage
{
}
