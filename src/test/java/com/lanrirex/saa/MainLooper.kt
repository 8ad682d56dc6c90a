package com.lanrirex.saa

import android.os.Looper
import androidx.datastore.preferences.core.edit
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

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

/** The text of the latest toast (the app's toasts carry their own text view). */
fun toastText(): String? {
    val toast = ShadowToast.getLatestToast() ?: return null
    fun find(view: View?): TextView? = when (view) {
        is TextView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    return ShadowToast.getTextOfLatestToast() ?: find(toast.view)?.text?.toString()
}

/**
 * No saved preferences and a new event bus (as in a new process: screens of earlier tests stay
 * registered on the old one), and the portal stand-in started with the app pointed at it (its
 * base-URL setting).
 */
fun freshAppWithPortal(): portal.PortalServer {
    org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    kotlinx.coroutines.runBlocking<Unit> {
        app.util2.AppDataStore.dataStore(org.robolectric.RuntimeEnvironment.getApplication()).edit { it.clear() }
    }
    val portal = portal.PortalServer()
    com.lanrirex.saa.api.RetrofitClient.init(portal.url())
    return portal
}

/** MainActivity started on this URL as the app starts it, and the WebView it hosts the page in. */
fun homePage(url: String): Pair<com.lanrirex.saa.ui.MainActivity, android.webkit.WebView> {
    val main = org.robolectric.Robolectric.buildActivity(com.lanrirex.saa.ui.MainActivity::class.java,
        com.lanrirex.saa.ui.MainActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), url)).setup().get()
    return main to main.binding.linearLayout.getChildAt(0) as android.webkit.WebView
}

/** The bridge the page calls, under the name the app installs it. */
fun android.webkit.WebView.page() = shadowOf(this).getJavascriptInterface("appManage") as com.lanrirex.saa.interfac.AndroidInterface

/** The JavaScript the app called on the page, once it is a call of this function. */
fun android.webkit.WebView.calledBack(callback: String): String {
    idleUntil("the page's $callback") { shadowOf(this).lastEvaluatedJavascript?.startsWith("javascript:$callback(") == true }
    return shadowOf(this).lastEvaluatedJavascript
}
