/*
 * Tests the app update bridge against Play Core's FakeAppUpdateManager, which replaces the
 * bridge's static appUpdateManager before each test. Each test passes one table holding a Recorder
 * as statusCallback and checks the last table reported. Outside withPlayServices the bridge is
 * expected to report 1008 with GMSErrorCode 9; inside it, calls reach the fake. The fake's flow is
 * advanced by hand, and the main looper is idled inside the block, so posted reports arrive before
 * the assertions.
 */
package app.update

import android.content.Context
import android.net.ConnectivityManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.konylabs.android.KonyMain
import com.konylabs.vm.LuaError
import com.konylabs.vm.LuaTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import sun.misc.Unsafe

class AppUpdateBridgeTest : HostTest() {
    private val bridge = AppUpdateBridge()
    private val callback = Recorder()
    /**
     * JUnit builds a new instance for each test, so this table and its Recorder start empty every
     * time.
     */
    private val args = arrayOf<Any?>(table("statusCallback" to callback))
    private lateinit var store: FakeAppUpdateManager

    /** The bridge's shared manager is replaced by a new Play Core fake for each test. */
    @Before
    fun useFakeStore() {
        store = FakeAppUpdateManager(KonyMain.getAppContext())
        val field = AppUpdateBridge::class.java.getDeclaredField("appUpdateManager")
        // Reads the JDK's Unsafe singleton through its private theUnsafe field.
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        // Writes the fake straight into the static field by base and offset, which bypasses access
        // checks and works even if the field is final.
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), store)
    }

    /**
     * Walks the fake through a flexible flow: version 2 available, flow started from a freshly
     * started activity, accepted, then download begun, so a registered listener sees install
     * states.
     */
    private fun startFlexibleDownload() {
        store.setUpdateAvailable(2)
        store.startUpdateFlow(store.appUpdateInfo.result, startHost(), AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))
        store.userAcceptsUpdate()
        store.downloadStarts()
    }

    @Test
    fun updateCheckReportsUnavailablePlayServices() {
        bridge.checkForAppUpdate(args)
        assertEquals(mapOf("statusCode" to 1008, "GMSErrorCode" to 9), callback.last)
    }

    @Test
    fun updateRequestReportsUnavailablePlayServices() {
        bridge.requestForAppUpdate(args)
        assertEquals(mapOf("statusCode" to 1008, "GMSErrorCode" to 9), callback.last)
    }

    @Test
    fun updateCompletionReportsUnavailablePlayServices() {
        bridge.completeAppUpdate(args)
        assertEquals(mapOf("statusCode" to 1008, "GMSErrorCode" to 9), callback.last)
    }

    @Test
    fun installStatesReachTheListenerUntilItIsUnregistered() {
        bridge.registerAppUpdateListener(args)
        startFlexibleDownload()
        // The report during the download is 5016 and carries a downloadingInfo table with exactly
        // bytesDownloaded and totalBytes.
        assertEquals(5016, callback.last["statusCode"])
        assertEquals(setOf("bytesDownloaded", "totalBytes"), (callback.last["downloadingInfo"] as LuaTable).map.keys)
        // Counting calls before unregistering, then completing the download, shows that no report
        // arrives once the listener is gone.
        val reports = callback.calls.size
        bridge.unregisterAppUpdateListener()
        store.downloadCompletes()
        assertEquals(reports, callback.calls.size)
    }

    @Test
    fun laterInstallStatesCarryNoDownloadingInfo() {
        bridge.registerAppUpdateListener(args)
        startFlexibleDownload()
        store.downloadCompletes()
        bridge.unregisterAppUpdateListener()
        // After downloadCompletes the last report is 5011 alone, with no downloadingInfo key.
        assertEquals(mapOf("statusCode" to 5011), callback.last)
    }

    @Test
    fun updateCheckReportsTheUpdateInfo() {
        // Worked case: version 7 with 3 staleness days gives 5033, availability 5027, allowed
        // types 5025 and 5026, updateVersionCode 7 and stalenessDays 3.
        store.setUpdateAvailable(7)
        store.setClientVersionStalenessDays(3)
        withPlayServices {
            bridge.checkForAppUpdate(args)
            // Idling inside the block keeps the static mock in force while posted work runs.
            // Mockito static mocks hold only on the creating thread, and Robolectric runs the main
            // looper on the test thread.
            idle()
        }
        assertEquals(5033, callback.last["statusCode"])
        assertEquals(5027, callback.last["updateAvailabilityStatus"])
        assertEquals(listOf(5025, 5026), callback.last["updateTypesAllowed"])
        assertEquals(7, callback.last["updateVersionCode"])
        assertEquals(3, callback.last["stalenessDays"])
    }

    @Test
    fun updateRequestAnswersFromTheUpdateInfo() {
        startHost()
        withPlayServices {
            store.setUpdateNotAvailable()
            bridge.requestForAppUpdate(args)
            idle()
            // With no update available the request answers 5028.
            assertEquals(mapOf("statusCode" to 5028), callback.last)

            store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
            // The request names type 5026.0 while the fake allows only FLEXIBLE, so the answer is
            // 5024 and the fake shows no immediate flow.
            bridge.requestForAppUpdate(arrayOf(table("statusCallback" to callback, "updateType" to 5026.0)))
            idle()
            assertEquals(mapOf("statusCode" to 5024), callback.last)
            assertFalse(store.isImmediateFlowVisible)
        }
    }

    @Test
    fun acceptedUpdateFlowReports5021() {
        startHost()
        store.setUpdateAvailable(2)
        withPlayServices {
            bridge.requestForAppUpdate(args)
            idle()
            // Once the flow is open, the fake user accepts it, and after idling the report is
            // 5021.
            store.userAcceptsUpdate()
            idle()
        }
        assertEquals(mapOf("statusCode" to 5021), callback.last)
    }

    @Test
    fun updateRequestNeedsANetworkAndAnActivity() {
        withPlayServices { bridge.requestForAppUpdate(args) }
        // With Play services but no started activity, the request reports 5023.
        assertEquals(mapOf("statusCode" to 5023), callback.last)
        shadowOf(KonyMain.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .setActiveNetworkInfo(null)
        bridge.checkForAppUpdate(args)
        // With no active network the check reports 5019 even outside withPlayServices, where it
        // would otherwise report 1008. The network check therefore comes first.
        assertEquals(mapOf("statusCode" to 5019), callback.last)
    }

    @Test
    fun callsWithoutAStatusCallbackAreScriptErrors() {
        // A table without statusCallback, or no argument at all, raises LuaError rather than
        // reporting.
        assertThrows(LuaError::class.java) { bridge.checkForAppUpdate(arrayOf(table())) }
        assertThrows(LuaError::class.java) { bridge.registerAppUpdateListener(arrayOf()) }
    }
}
