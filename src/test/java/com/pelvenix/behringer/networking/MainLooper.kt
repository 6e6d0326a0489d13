package com.pelvenix.behringer.networking

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, where Retrofit delivers its callbacks, until done or 10 s passed. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
