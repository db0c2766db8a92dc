/*
 * Handles an AppUpdateInfo result by either starting the Play update flow or reporting a
 * statusCode table to callback. Because the class implements the function type (AppUpdateInfo) ->
 * Unit, an instance can be passed wherever such a lambda is expected, and invoke only delegates to
 * handleUpdateInfo. An available or developer-triggered update starts the flow on the current
 * activity when updateType is allowed. Success then goes to StartFlowResultCallback and failure to
 * bridge.reportUpdateError. Every other case builds a table with a single statusCode entry.
 */
package app.update

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.UpdateAvailability
import com.konylabs.android.KonyApplication
import com.konylabs.android.KonyMain
import com.konylabs.api.util.CommonUtil
import com.konylabs.vm.Function
import com.konylabs.vm.LuaTable

/**
 * updateType feeds both isUpdateTypeAllowed and AppUpdateOptions.defaultOptions, so the check and
 * the started flow always use the same type.
 */
class UpdateInfoHandler(

    private val updateType: Int,

    private val callback: Function,

    private val bridge: AppUpdateBridge

) : (AppUpdateInfo) -> Unit {

    override fun invoke(info: AppUpdateInfo) {

        handleUpdateInfo(info)

    }

    private fun handleUpdateInfo(info: AppUpdateInfo) {

        // Read once and reused for the log, the when, the in-progress check and the
        // availabilityCodes lookup, so all of them see the same value.
        val updateAvailability = info.updateAvailability()

        KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(

            1,

            "KonyAppUpdateManager",

            "updateAvailability : $updateAvailability"

        )

        when (updateAvailability) {

            UpdateAvailability.UPDATE_AVAILABLE, UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {

                // The flow is started only when the requested update type is allowed; otherwise an
                // update in progress reports DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS and an available
                // one UPDATE_TYPE_NOT_ALLOWED.
                if (info.isUpdateTypeAllowed(updateType)) {

                    // A new StartFlowResultCallback is built for each started flow and receives
                    // only the task's success value. Failures bypass it and reach
                    // bridge.reportUpdateError with the same callback, so exactly one of the two
                    // paths answers the caller.
                    val listener = StartFlowResultCallback(callback)

                    val task = AppUpdateBridge.appUpdateManager.startUpdateFlow(

                        info,

                        KonyMain.getActContext() as Activity,

                        AppUpdateOptions.defaultOptions(updateType)

                    )

                    task.addOnSuccessListener { listener(it) }

                        .addOnFailureListener { e ->

                            bridge.reportUpdateError(e, callback)

                        }

                } else if (updateAvailability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

                    KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(

                        1, "KonyAppUpdateManager",

                        "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS"

                    )

                    val errorTable = LuaTable()

                    errorTable.setTable("statusCode", UpdateConstants.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)

                    CommonUtil.ЧЧ0427Ч04270427Ч0427(errorTable, callback)

                } else {

                    KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(

                        1, "KonyAppUpdateManager",

                        "$updateType : UPDATE_TYPE_NOT_ALLOWED"

                    )

                    val errorTable = LuaTable()

                    errorTable.setTable("statusCode", UpdateConstants.UPDATE_TYPE_NOT_ALLOWED)

                    CommonUtil.ЧЧ0427Ч04270427Ч0427(errorTable, callback)

                }

            }

            UpdateAvailability.UNKNOWN, UpdateAvailability.UPDATE_NOT_AVAILABLE -> {

                val errorTable = LuaTable()

                // Only reached for these two availabilities, so the lookup stays inside their keys of
                // availabilityCodes.
                errorTable.setTable(

                    "statusCode",

                    AppUpdateBridge.availabilityCodes[updateAvailability]

                )

                CommonUtil.ЧЧ0427Ч04270427Ч0427(errorTable, callback)

            }

            else -> {

                // Any other availability code is answered with UPDATE_AVAILABILITY_UNKNOWN so the
                // callback is never left waiting.
                val errorTable = LuaTable()

                errorTable.setTable("statusCode", UpdateConstants.UPDATE_AVAILABILITY_UNKNOWN)

                CommonUtil.ЧЧ0427Ч04270427Ч0427(errorTable, callback)

                // This branch logs at level 2 rather than 1, and only after the callback has
                // already been invoked.
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(

                    2,

                    "KonyAppUpdateManager",

                    "Error : New UpdateAvailability code encountered"

                )

            }

        }

    }

}
