/*
 * Registers receivers as not exported and sends broadcasts limited to the app's own package. The
 * name and list overloads all lead to the IntentFilter variant, and the list unregister repeats
 * the single one.
 */
package com.zenratro.lifecycle

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/**
 * Helper to register receiver to only broadcast sent with same application id. This ensure application
 * compliance with internal broadcast usage without polluting with other applications broadcasts.
 */
object ZenratroPackageBroadcastHelper {
    fun register(context: Context, broadcastReceiver: BroadcastReceiver, intentFilter: IntentFilter) {
        ContextCompat.registerReceiver(
            context,
            broadcastReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    fun register(context: Context, broadcastReceiver: BroadcastReceiver, intentName: String) {
        register(context, broadcastReceiver, IntentFilter(intentName))
    }

    fun register(context: Context, broadcastReceiver: BroadcastReceiver, intentNames: List<String>) {
        // Each name gets its own registration of the same receiver.
        intentNames.forEach { register(context, broadcastReceiver, it) }
    }

    fun unregister(context: Context, broadcastReceiver: BroadcastReceiver) {
        context.unregisterReceiver(broadcastReceiver)
    }

    fun unregister(context: Context, broadcastReceivers: List<BroadcastReceiver>){
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which also stops the remaining receivers from being unregistered.
        broadcastReceivers.forEach { unregister(context, it) }
    }

    fun send(activity: Activity, intent: Intent) = send(activity, intent, null)

    fun send(activity: Activity, intent: Intent, after: Runnable?)  {
        val context = activity.applicationContext
        // This changes the caller's intent in place.
        intent.setPackage(context.packageName)
        activity.runOnUiThread {
            // sendBroadcast is asynchronous, so after runs once the send is queued, not once
            // receivers have handled it.
            context.sendBroadcast(intent)
            after?.run()
        }
    }

    fun send(context: Context, intent: Intent) {
        intent.setPackage(context.applicationContext.packageName)
        context.sendBroadcast(intent)
    }

}
