package app.update

import android.os.Looper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.konylabs.android.KonyMain
import com.konylabs.vm.Function
import com.konylabs.vm.LuaTable
import org.junit.After
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The host runtime's part in a test: its activity, script tables, and callbacks that record. */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    private var host: ActivityController<KonyMain>? = null

    fun startHost(): KonyMain = Robolectric.buildActivity(KonyMain::class.java).setup().also { host = it }.get()

    @After
    fun pauseHost() {
        host?.pause()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun table(vararg entries: Pair<String, Any?>) = LuaTable().apply { entries.forEach { setTable(it.first, it.second) } }

    fun list(vararg values: Any?) = LuaTable().apply { values.forEach { add(it) } }

    /** Runs block, on this thread only, on a device whose Play services answer status (SUCCESS unless given). */
    fun <T> withPlayServices(status: Int = ConnectionResult.SUCCESS, block: () -> T): T =
        Mockito.mockStatic(GooglePlayServicesUtilLight::class.java, Mockito.CALLS_REAL_METHODS).use {
            it.`when`<Int> { GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(Mockito.any(), Mockito.anyInt()) }
                .thenReturn(status)
            block()
        }
}

class Recorder : Function {
    val calls = mutableListOf<Array<Any?>>()

    override fun execute(args: Array<Any?>): Array<Any?>? {
        calls.add(args)
        return null
    }

    /** The table of the last call. */
    val last: Map<Any, Any?> get() = (calls.last()[0] as LuaTable).map
}
