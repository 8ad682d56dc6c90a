package com.lanrirex.saa

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds, while background work (disk, network) goes on. */
fun idleUntil(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}

private class ExitCalled(val status: Int) : SecurityException()

/** The status the app ends its process with while running the action (null: it did not end it). */
fun exitStatus(action: () -> Unit): Int? {
    System.setSecurityManager(object : SecurityManager() {
        override fun checkPermission(perm: java.security.Permission) {}
        override fun checkExit(status: Int) = throw ExitCalled(status)
    })
    try {
        action()
        shadowOf(Looper.getMainLooper()).idle()
        return null
    } catch (e: ExitCalled) {
        return e.status
    } finally {
        System.setSecurityManager(null)
    }
}
