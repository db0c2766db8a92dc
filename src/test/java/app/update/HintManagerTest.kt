package app.update

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.credentials.Credential
import com.konylabs.vm.LuaError
import com.konylabs.vm.LuaTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HintManagerTest : HostTest() {
    private val callback = Recorder()

    private fun request(vararg hintTypes: Any?) =
        HintManager().requestHint(arrayOf(table("hintTypes" to list(*hintTypes), "callback" to callback)))

    @Test
    fun hintRequestReportsUnavailablePlayServices() {
        request(7014.0)
        assertEquals(mapOf("statusCode" to 1008, "GMSErrorCode" to 9), callback.last)
    }

    @Test
    fun pickedHintIsReportedWithTheUserNames() {
        val host = startHost()
        withPlayServices { request(7014.0, 7015.0) }
        val credential = Credential.Builder("ann@example.com").setName("Ann Lee").build()
        val data = Intent().putExtra("com.google.android.gms.credentials.Credential", credential)
        host.onActivityResult(shadowOf(host).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, data)
        val hint = (callback.last["selectedHint"] as LuaTable).map
        assertEquals("ann@example.com", hint["id"])
        assertEquals("Ann Lee", hint["userFullName"])
        assertEquals(setOf("id", "userFullName", "userFirstName", "userLastName", "profilePictureURI"), hint.keys)
    }

    @Test
    fun pickerClosedWithoutAPickReportsCanceled() {
        val host = startHost()
        for (resultCode in listOf(Activity.RESULT_CANCELED, 1001)) {
            withPlayServices { request(7014.0) }
            host.onActivityResult(shadowOf(host).lastIntentSenderRequest.requestCode, resultCode, null)
            assertEquals(7013, callback.last["statusCode"])
        }
    }

    @Test
    fun hintRequestWithoutAnActivityReports7012() {
        withPlayServices { request(7015.0) }
        assertEquals(mapOf("statusCode" to 7012), callback.last)
    }

    @Test
    fun badHintRequestsAreScriptErrors() {
        assertThrows(LuaError::class.java) { request() }
        assertThrows(LuaError::class.java) { HintManager().requestHint(arrayOf(table("hintTypes" to list(7014.0)))) }
        withPlayServices { assertThrows(LuaError::class.java) { request(7014.0, "phone") } }
    }
}
