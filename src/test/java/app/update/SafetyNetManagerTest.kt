/*
 * Tests the SafetyNet helper, whose calls take a success and an error callback. Without Play
 * services each call is expected to call the error callback exactly once with 9 and
 * SERVICE_INVALID, and never call success. handleException is also fed failures directly, each
 * adding one error call.
 */
package app.update

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SafetyNetManagerTest : HostTest() {
    private val success = Recorder()
    private val error = Recorder()

    private fun assertServiceInvalid() {
        idle()
        assertTrue(success.calls.isEmpty())
        // single() fails unless exactly one error call arrived, and the call's two arguments are
        // code and name.
        assertEquals(listOf(9, "SERVICE_INVALID"), error.calls.single().toList())
    }

    @Test
    fun attestationReportsUnavailablePlayServices() {
        SafetyNetManager().attest("key", "nonce", success, error)
        assertServiceInvalid()
    }

    @Test
    fun verifyAppsCheckReportsUnavailablePlayServices() {
        SafetyNetManager().checkVerifyAppsEnabled(success, error)
        assertServiceInvalid()
    }

    @Test
    fun enablingVerifyAppsReportsUnavailablePlayServices() {
        SafetyNetManager().enableVerifyApps(success, error)
        assertServiceInvalid()
    }

    @Test
    fun harmfulAppsListReportsUnavailablePlayServices() {
        SafetyNetManager().listHarmfulApps(success, error)
        assertServiceInvalid()
    }

    @Test
    fun failuresAreNamedByStatusCodeOrElseByTheirMessage() {
        val manager = SafetyNetManager()
        manager.attest("key", "nonce", success, error)
        manager.handleException(ApiException(Status(7)))
        manager.handleException(ApiException(Status(4242, "odd")))
        manager.handleException(IllegalStateException("broken"))
        idle()
        // Index 0 is attest's own SERVICE_INVALID report, so the handled failures sit at 1 to 3. A
        // known code gives its name (7, NETWORK_ERROR), an unknown one gives code and message
        // ("4242: odd"), and a non-API exception gives 13, ERROR.
        assertEquals(listOf(7, "NETWORK_ERROR"), error.calls[1].toList())
        assertEquals(listOf(4242, "4242: odd"), error.calls[2].toList())
        assertEquals(listOf(13, "ERROR"), error.calls[3].toList())
    }
}
