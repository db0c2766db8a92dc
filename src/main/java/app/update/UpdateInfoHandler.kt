/*
 * Handles the result of an update-availability check. When an update is available, or a
 * developer-triggered update is in progress, and the requested type is allowed, it starts the Play
 * update flow. Success then goes to StartFlowResultCallback and failure to
 * bridge.reportUpdateError. Every other case sends a LuaTable with a statusCode to the callback
 * through a CommonUtil helper.
 */
package app.update

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.konylabs.android.KonyApplication
import com.konylabs.android.KonyMain
import com.konylabs.api.util.CommonUtil
import com.konylabs.vm.Function
import com.konylabs.vm.LuaTable
import kotlin.jvm.internal.Ref

/**
 * updateType is a shared reference, so its element is read at each check rather than fixed when
 * the handler is built.
 */
class UpdateInfoHandler(

    private val updateType: Ref.IntRef,

    private val callback: Any,

    private val bridge: AppUpdateBridge

) : (AppUpdateInfo) -> Unit {

    override fun invoke(info: AppUpdateInfo) {

        handleUpdateInfo(info)

    }

    private fun handleUpdateInfo(info: AppUpdateInfo) {

        val updateAvailability = info.updateAvailability()

        KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(

            1,

            "KonyAppUpdateManager",

            "updateAvailability : $updateAvailability"

        )

        when (updateAvailability) {

            // 2 = UPDATE_AVAILABLE, 3 = DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
            2, 3 -> {

                // With availability 2 and the type disallowed, the handler reports 5024. With
                // availability 3 and the type disallowed, it reports 5029 instead.
                if (info.isUpdateTypeAllowed(updateType.element)) {

                    val listener = StartFlowResultCallback(callback)

                    // The current context is cast to Activity, so this path needs getActContext to
                    // return an Activity.
                    val task = AppUpdateBridge.appUpdateManager.startUpdateFlow(

                        info,

                        KonyMain.getActContext() as Activity,

                        AppUpdateOptions.defaultOptions(updateType.element)

                    )

                    // The callback is passed uncast here, while the error branches below cast it
                    // to Function.
                    task.addOnSuccessListener { listener(it) }

                        .addOnFailureListener { e ->

                            bridge.reportUpdateError(e, callback as Function)

                        }

                } else if (updateAvailability == 3) {

                    KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(

                        1, "KonyAppUpdateManager",

                        "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS"

                    )

                    val errorTable = LuaTable()

                    errorTable.setTable("statusCode", 5029)

                    CommonUtil.ЧЧ0427Ч04270427Ч0427(errorTable, callback as Function)

                } else {

                    KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(

                        1, "KonyAppUpdateManager",

                        "${updateType.element} : UPDATE_TYPE_NOT_ALLOWED"

                    )

                    val errorTable = LuaTable()

                    errorTable.setTable("statusCode", 5024)

                    CommonUtil.ЧЧ0427Ч04270427Ч0427(errorTable, callback as Function)

                }

            }

            // 0 = UNKNOWN, 1 = UPDATE_NOT_AVAILABLE
            0, 1 -> {

                // Unknown and not-available outcomes report the code looked up in
                // AppUpdateBridge.availabilityCodes by the raw availability value.
                val errorTable = LuaTable()

                errorTable.setTable(

                    "statusCode",

                    AppUpdateBridge.availabilityCodes[updateAvailability]

                )

                CommonUtil.ЧЧ0427Ч04270427Ч0427(errorTable, callback as Function)

            }

            else -> {

                // Any availability outside 0 to 3 reports 5030, and the warning is logged at level
                // 2 only after the callback has been notified.
                val errorTable = LuaTable()

                errorTable.setTable("statusCode", 5030)

                CommonUtil.ЧЧ0427Ч04270427Ч0427(errorTable, callback as Function)

                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(

                    2,

                    "KonyAppUpdateManager",

                    "Error : New UpdateAvailability code encountered"

                )

            }

        }

    }

}
