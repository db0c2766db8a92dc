/*
 * Receives Play Core install-state updates through one singleton listener and turns each update
 * into a table that is passed with listenerCallback to CommonUtil.ЧЧ0427Ч04270427Ч0427.
 * onStateUpdate only forwards to processInstallState, which logs the status, adds byte progress
 * while downloading and sets statusCode from AppUpdateBridge.installStatusCodes. listenerCallback
 * must be assigned before the first update arrives.
 */
package app.update

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.konylabs.android.KonyApplication
import com.konylabs.api.util.CommonUtil
import com.konylabs.vm.Function
import com.konylabs.vm.LuaTable

object InstallStateListener : InstallStateUpdatedListener {

    lateinit var listenerCallback: Function

    /**
     * Shared across calls: each DOWNLOADING update refills this same table, so earlier values stay
     * until they are overwritten.
     */
    val downloadProgress = LuaTable()

    override fun onStateUpdate(state: InstallState) {

        processInstallState(state)

    }

    fun processInstallState(state: InstallState) {

        val statusTable = LuaTable()

        KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(

            1,

            "KonyAppUpdateManager",

            " RequestForAppUpdateListener : InstallStatus : ${state.installStatus()}"

        )

        // While downloading, progress is reported along with the status
        if (state.installStatus() == InstallStatus.DOWNLOADING) {

            downloadProgress.setTable("bytesDownloaded", state.bytesDownloaded())

            downloadProgress.setTable("totalBytes", state.totalBytesToDownload())

            statusTable.setTable("downloadingInfo", downloadProgress)

        }

        statusTable.setTable(

            "statusCode",

            AppUpdateBridge.installStatusCodes[state.installStatus()]

        )

        CommonUtil.ЧЧ0427Ч04270427Ч0427(statusTable, listenerCallback)

    }
}
