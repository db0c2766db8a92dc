package app.update

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GooglePlayServiceManagerTest {
    @Test
    fun statusStringNamesTheStatus() {
        assertEquals("SERVICE_INVALID", GooglePlayServiceManager().getStatusString(9))
    }

    @Test
    fun playServicesAreInvalidOnThisDevice() {
        assertEquals(9, GooglePlayServiceManager().isGooglePlayServicesAvailable2(null))
    }
}
