package app.update

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.google.android.gms.common.ConnectionResult
import com.konylabs.vm.LuaError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SecurityProviderInstallerTest : HostTest() {
    private val status = Recorder()
    private val dialog = Recorder()

    /** Runs the async install until it has reported; with showDialog its update dialog follows. */
    private fun installAsync(showDialog: Boolean) {
        SecurityProviderInstaller().installSecurityProviderAsync(
            table("statusCallback" to status, "showUpdateDialog" to showDialog, "updateDialogListener" to dialog)
        )
        repeat(100) {
            idle()
            if (status.calls.isNotEmpty()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun blockingInstallReportsPlayServicesNotAvailable() {
        SecurityProviderInstaller().installSecurityProvider(table("statusCallback" to status))
        assertEquals(mapOf("statusCode" to 1004, "GMSErrorCode" to 9, "showUpdateDialog" to false), status.last)
    }

    @Test
    fun asyncInstallReportsAResolvableFailure() {
        installAsync(false)
        assertEquals(mapOf("statusCode" to 1003, "GMSErrorCode" to 9, "showUpdateDialog" to false), status.last)
    }

    @Test
    fun asyncUpdateDialogReportsItsCancel() {
        startHost()
        installAsync(true)
        assertEquals(true, status.last["showUpdateDialog"])
        ShadowDialog.getLatestDialog().cancel()
        idle()
        assertEquals(mapOf("statusCode" to 1002, "GMSErrorCode" to 9), dialog.last)
    }

    @Test
    fun blockingInstallOnAWorkerThreadShowsTheUpdateDialogAndReportsItsResult() {
        val host = startHost()
        val worker = Thread {
            withPlayServices(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                SecurityProviderInstaller().installSecurityProvider(
                    table("statusCallback" to status, "showUpdateDialog" to true, "updateDialogListener" to dialog))
            }
        }
        worker.start()
        worker.join()
        assertEquals(mapOf("statusCode" to 1003, "GMSErrorCode" to 2, "showUpdateDialog" to true), status.last)
        idle()
        // The dialog's button starts the resolution with the dialog's request code.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        host.onActivityResult(shadowOf(host).nextStartedActivityForResult.requestCode, Activity.RESULT_OK, null)
        assertEquals(mapOf("statusCode" to 1001), dialog.last)
    }

    @Test
    fun updateDialogWithoutAnActivityReports1009() {
        installAsync(true)
        assertEquals(mapOf("statusCode" to 1009, "GMSErrorCode" to 9), dialog.last)
    }

    @Test
    fun installWithoutAStatusCallbackIsAScriptError() {
        assertThrows(LuaError::class.java) { SecurityProviderInstaller().installSecurityProvider(table()) }
        assertThrows(LuaError::class.java) { SecurityProviderInstaller().installSecurityProviderAsync(table("statusCallback" to "f")) }
    }
}
