/*
 * Tests the Play services helper under Robolectric. Availability there is expected to be 9,
 * SERVICE_INVALID, and status 2, ConnectionResult's SERVICE_VERSION_UPDATE_REQUIRED, serves as the
 * resolvable case. Dialog and intent results come back through the started KonyMain's
 * onActivityResult under the request code the test passed. Each Recorder's last table is compared
 * whole, and notifications are read from Robolectric's shadow NotificationManager.
 */
package app.update

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import com.konylabs.android.KonyMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class GooglePlayServiceManagerTest : HostTest() {
    private val manager = GooglePlayServiceManager()

    private fun notifications() =
        shadowOf(KonyMain.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun baseLibraryIsLinked() {
        assertTrue(manager.isGmsAvailable())
    }

    @Test
    fun playServicesAreInvalidWithOrWithoutAMinimumVersion() {
        // The answer is 9 both with no minimum version (null) and with 2.0E7.
        assertEquals(9, manager.isGooglePlayServicesAvailable2(null))
        assertEquals(9, manager.isGooglePlayServicesAvailable2(2.0E7))
    }

    @Test
    fun onlyResolvableStatusesAreUserResolvable() {
        assertTrue(manager.isUserResolvableError2(2))
        // 2 is resolvable by the user; 16 is not.
        assertFalse(manager.isUserResolvableError2(16))
    }

    @Test
    fun resolutionDialogReportsItsResult() {
        val host = startHost()
        val callback = Recorder()
        manager.showResolutionDialog(2, 42, callback)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        host.onActivityResult(42, Activity.RESULT_OK, null)
        // A RESULT_OK result under 42 is reported as 2001 together with the request and result
        // codes.
        assertEquals(mapOf("requestCode" to 42, "statusCode" to 2001, "resultCode" to Activity.RESULT_OK), callback.last)
    }

    @Test
    fun cancelledResolutionDialogReportsOnceAndClearsItsResultListener() {
        val host = startHost()
        val callback = Recorder()
        manager.showResolutionDialog(2, 43, callback)
        ShadowDialog.getLatestDialog().cancel()
        idle()
        host.onActivityResult(43, Activity.RESULT_OK, null)
        // Cancelling reports 2002 once, and the later result under 43 adds no call, so the cancel
        // has removed that code's listener.
        assertEquals(1, callback.calls.size)
        assertEquals(mapOf("requestCode" to 43, "statusCode" to 2002), callback.last)
    }

    @Test
    fun resolutionDialogRejectsAStatusWithoutDialogAndNeedsAnActivity() {
        val callback = Recorder()
        manager.showResolutionDialog(2, 44, callback)
        // Without a started activity the call reports 2000 alone. With one, status 0, SUCCESS,
        // which has no error dialog, reports 2003.
        assertEquals(mapOf("statusCode" to 2000), callback.last)
        startHost()
        manager.showResolutionDialog(0, 44, callback)
        assertEquals(2003, callback.last["statusCode"])
    }

    @Test
    fun makeAvailableReportsThatPlayServicesCannotBeMadeAvailable() {
        startHost()
        val callback = Recorder()
        manager.makeGooglePlayServicesAvailable2(callback)
        idle()
        // The message joins the availability code and its text, so 9 gives "9: Error connecting to
        // Google Play services".
        assertEquals(mapOf("statusCode" to 2005, "statusMessage" to "9: Error connecting to Google Play services"), callback.last)
    }

    @Test
    fun errorNotificationIsShownForAResolvableStatus() {
        assertTrue(manager.showErrorNotification2(2))
        // Status 2 gives true and exactly one posted notification.
        assertEquals(1, notifications().allNotifications.size)
    }

    @Test
    fun statusStringNamesTheStatus() {
        assertEquals("SERVICE_INVALID", manager.getStatusString(9))
    }

    @Test
    fun customErrorNotificationCarriesTheAppIconAndNeedsAResolution() {
        assertTrue(manager.showCustomErrorNotification(2, "gms", 7, NotificationManager.IMPORTANCE_HIGH, "Title", "Text"))
        val notification = notifications().getNotification(7)
        // Notification id 7 carries the app's R.drawable.icon and the given title.
        assertEquals(R.drawable.icon, notification.smallIcon.resId)
        assertEquals("Title", shadowOf(notification).contentTitle)
        // Status 0 has no resolution, so the call returns false.
        assertFalse(manager.showCustomErrorNotification(0, "gms", 8, NotificationManager.IMPORTANCE_HIGH, "Title", "Text"))
    }

    @Test
    fun resolutionIntentReportsItsResult() {
        val host = startHost()
        val callback = Recorder()
        manager.raiseGooglePlayErrorResolutionIntent(2, 55, callback)
        // The resolution is launched as an IntentSender request from the activity.
        assertNotNull(shadowOf(host).lastIntentSenderRequest)
        host.onActivityResult(55, Activity.RESULT_CANCELED, null)
        // The cancelled result under 55 is reported as 2006 with the result code.
        assertEquals(mapOf("requestCode" to 55, "statusCode" to 2006, "resultCode" to Activity.RESULT_CANCELED), callback.last)
    }

    @Test
    fun resolutionIntentOfAStatusWithoutResolutionReports2007() {
        startHost()
        val callback = Recorder()
        manager.raiseGooglePlayErrorResolutionIntent(0, 56, callback)
        // Status 0 has no resolution PendingIntent, so 2007 comes back with that message.
        assertEquals(mapOf("requestCode" to 56, "statusCode" to 2007, "statusMessage" to "PendingIntent is null"), callback.last)
    }
}
