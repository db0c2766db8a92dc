/*
 * Runs every job of the library once, with no assertions, so the console output is the whole
 * result. Each job prints its title and runs. It then idles the main looper, so callback lines
 * posted there print before the returned line. Callbacks are printing Functions named after the
 * table key they fill, and results Android would hand to an activity are delivered by hand to the
 * one started KonyMain, under the request code the job passed.
 */
package app.update

import android.app.Activity
import android.app.NotificationManager
import android.os.Looper
import com.konylabs.android.KonyMain
import com.konylabs.vm.Function
import com.konylabs.vm.LuaTable
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Does the host runtime's part under Robolectric: starts KonyMain, then runs each job once from the
 * class where it starts, with script values, and prints what each returns and each callback receives.
 * Run with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Renders a script value for the printout. A table prints its keyed entries in braces, in
     * HashMap order, then any list entries in brackets, so a table holding only statusCode 5021
     * prints {statusCode=5021}. An argument array prints comma-separated, and nested values
     * recurse.
     */
    private fun show(value: Any?): String = when (value) {
        is LuaTable -> value.map.entries.joinToString(", ", "{", "}") { "${it.key}=${show(it.value)}" } +
            if (value.list.isEmpty()) "" else value.list.joinToString(", ", "[", "]") { show(it) }
        is Array<*> -> value.joinToString(", ") { show(it) }
        // A block whose last expression is a plain call returning Unit, such as onActivityResult
        // in job 8, prints as nothing rather than kotlin.Unit.
        Unit -> "nothing"
        else -> value.toString()
    }

    /**
     * Each call prints the name and the rendered argument array; returning null hands the script
     * no results.
     */
    private fun callback(name: String) = Function { args ->
        println("  $name(${show(args)})")
        null
    }

    private fun table(vararg entries: Pair<String, Any?>) = LuaTable().apply { entries.forEach { setTable(it.first, it.second) } }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun job(title: String, run: () -> Any?) {
        println(title)
        val result = run()
        // Idling here runs whatever the job posted to the main looper, so those callback lines
        // land between the title and the returned line.
        idle()
        println("  returned ${show(result)}")
    }

    @Test
    fun runEachJob() {
        // setup() takes the activity through create, start and resume, making it the resumed
        // activity the jobs look up; it later receives results by hand.
        val host = Robolectric.buildActivity(KonyMain::class.java).setup().get()
        val gms = GooglePlayServiceManager()
        // One table and callback serve jobs 14 to 17, so all their reports print as
        // statusCallback.
        val status = table("statusCallback" to callback("statusCallback"))

        job("1 install the security provider, blocking") {
            SecurityProviderInstaller().installSecurityProvider(
                table("statusCallback" to callback("statusCallback"), "showUpdateDialog" to true,
                    "updateDialogListener" to callback("updateDialogListener")))
        }
        job("2 install the security provider, async; the update dialog is cancelled") {
            SecurityProviderInstaller().installSecurityProviderAsync(
                table("statusCallback" to callback("statusCallback"), "showUpdateDialog" to true,
                    "updateDialogListener" to callback("updateDialogListener")))
            // The update dialog appears asynchronously, so this polls up to 100 rounds with 20 ms
            // sleeps, about two seconds. If no dialog ever appears, cancel is skipped and the
            // block's value is null, printed as null instead of nothing.
            repeat(100) { idle(); if (ShadowDialog.getLatestDialog() == null) Thread.sleep(20) }
            ShadowDialog.getLatestDialog()?.cancel()
        }
        job("4 ask for an email hint") {
            // Hint types go in the list part of the table, not its keyed part, and as doubles like
            // other script numbers here.
            HintManager().requestHint(arrayOf(table("hintTypes" to LuaTable().apply { add(7014.0) },
                "callback" to callback("callback"))))
        }
        job("5 is the Play services base library linked") { gms.isGmsAvailable() }
        // The minimum version is passed as a double, as a script number would be.
        job("6 Play services availability, at least version 2.0E7") { gms.isGooglePlayServicesAvailable2(2.0E7) }
        job("7 is status 2 user-resolvable") { gms.isUserResolvableError2(2) }
        job("8 resolution dialog for status 2, and its result") {
            gms.showResolutionDialog(2, 100, callback("callback"))
            // The result goes under 100, the request code given to showResolutionDialog, because
            // KonyMain looks up its result listener by request code.
            host.onActivityResult(100, Activity.RESULT_OK, null)
        }
        job("9 make Play services available") { gms.makeGooglePlayServicesAvailable2(callback("callback")) }
        job("10 system error notification for status 2") { gms.showErrorNotification2(2) }
        job("11 status string of 9") { gms.getStatusString(9) }
        job("12 custom error notification for status 2") {
            gms.showCustomErrorNotification(2, "gms", 1, NotificationManager.IMPORTANCE_HIGH, "Play services", "Update Play services")
        }
        job("13 resolution intent for status 2, and its result") {
            gms.raiseGooglePlayErrorResolutionIntent(2, 101, callback("callback"))
            // As in job 8, but under 101 and as a cancelled result.
            host.onActivityResult(101, Activity.RESULT_CANCELED, null)
        }
        job("14 check for an app update") { AppUpdateBridge().checkForAppUpdate(arrayOf(status)) }
        job("15 request an app update") { AppUpdateBridge().requestForAppUpdate(arrayOf(status)) }
        job("16 complete an app update") { AppUpdateBridge().completeAppUpdate(arrayOf(status)) }
        job("17 listen to install states, and stop") {
            AppUpdateBridge().registerAppUpdateListener(arrayOf(status))
            AppUpdateBridge().unregisterAppUpdateListener()
        }
        job("18 device attestation") { SafetyNetManager().attest("api-key", "nonce", callback("success"), callback("error")) }
        job("19 is Verify Apps enabled") { SafetyNetManager().checkVerifyAppsEnabled(callback("success"), callback("error")) }
        job("20 enable Verify Apps") { SafetyNetManager().enableVerifyApps(callback("success"), callback("error")) }
        job("21 list harmful apps") { SafetyNetManager().listHarmfulApps(callback("success"), callback("error")) }
    }
}
