/*
 * Bridges Play in-app updates to the Kony Lua layer: it checks for, requests and completes
 * updates, and attaches an install-state listener. Each entry point except
 * unregisterAppUpdateListener takes a Lua table whose statusCallback must be a Function, or it
 * throws LuaError. It then runs guard checks that report a status and stop the call. All work goes
 * through one shared AppUpdateManager. Task failures funnel into reportUpdateError, and the
 * companion maps turn Play Core integers into the app's status codes.
 */
package app.update

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallException
import com.konylabs.android.KonyApplication
import com.konylabs.android.KonyMain
import com.konylabs.api.util.CommonUtil
import com.konylabs.ffi.KonyActivityLifeCycleListener
import com.konylabs.vm.Function
import com.konylabs.vm.LuaError
import com.konylabs.vm.LuaTable

import java.util.Vector

import kotlin.jvm.internal.Ref

class AppUpdateBridge : KonyActivityLifeCycleListener() {
    /**
     * A lookup in these maps returns null for any key not listed, and that null is written into
     * the result table as it is.
     */
    companion object {

        // Play Core install status -> status code reported to the app
        @JvmStatic
        internal val installStatusCodes = mapOf(
            11 to 5011,
            1 to 5017,
            2 to 5016,
            3 to 5015,
            5 to 5013,
            6 to 5012,
            4 to 5014,
            0 to 5018
        )

        // Play Core update availability -> status code reported to the app
        @JvmStatic
        internal val availabilityCodes = mapOf(
            3 to 5029,
            2 to 5027,
            1 to 5028,
            0 to 5030
        )

        // Update flow result code -> status code reported to the app
        @JvmStatic
        internal val flowResultCodes = mapOf(
            0 to 5020,
            -1 to 5021,
            1 to 5022
        )


        /**
         * Built once, from the application context, when the companion initializes, and shared by
         * every call, so register and unregister act on the same manager.
         */
        @JvmStatic
        internal val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(KonyMain.getAppContext())
    }

    @Synchronized
    fun checkForAppUpdate(args: Array<Any?>) {
        // No arguments, or a first argument that is not a LuaTable, falls through to the LuaError
        // in the else branch.
        if (args.isNotEmpty() && args[0] is LuaTable) {
            val params = args[0] as LuaTable
            val callbackObj = params.getTable("statusCallback")
            if (callbackObj !is Function) {
                throw LuaError(0, "KonyAppUpdateManager", "Invalid mandatory arguments for kony.application.checkForAppUpdate()")
            }

            // The || short-circuits, so with no network only status 5019 is reported. Play
            // Services and Play Core are checked only when a network is active, and a true from
            // either guard means a status was already sent.
            if (ensureNetworkActive(callbackObj) || ensureUpdateSupported(callbackObj)) {
                return
            }

            // The request is asynchronous: the method returns at once and the table is built in
            // the success listener.
            appUpdateManager.appUpdateInfo
                .addOnSuccessListener { appUpdateInfo ->
                    val updateTypes = Vector<Int>(2)
                    // The list holds 5025 if type 0 is allowed and 5026 if type 1 is allowed, in
                    // that order, and is empty if neither is.
                    if (appUpdateInfo.isUpdateTypeAllowed(0)) {
                        updateTypes.add(5025)
                    }
                    if (appUpdateInfo.isUpdateTypeAllowed(1)) {
                        updateTypes.add(5026)
                    }
                    val luaTable = LuaTable().apply {
                        setTable("statusCode", 5033)
                        // For example, an updateAvailability() of 2 maps to 5027.
                        setTable("updateAvailabilityStatus", availabilityCodes[appUpdateInfo.updateAvailability()])
                        setTable("updateTypesAllowed", updateTypes)
                        setTable("updateVersionCode", appUpdateInfo.availableVersionCode())
                        setTable("stalenessDays", appUpdateInfo.clientVersionStalenessDays())
                        setTable("updatePriority", appUpdateInfo.updatePriority())
                        setTable("totalBytes", appUpdateInfo.totalBytesToDownload())
                        setTable("bytesDownloaded", appUpdateInfo.bytesDownloaded())
                        setTable("installStatus", installStatusCodes[appUpdateInfo.installStatus()])
                        setTable("packageName", appUpdateInfo.packageName())
                    }
                    // Every result path in this class hands its table and the callback to this
                    // same CommonUtil call.
                    CommonUtil.ЧЧ0427Ч04270427Ч0427(luaTable, callbackObj)
                }.addOnFailureListener { e ->
                    reportUpdateError(e, callbackObj)
                }
        } else {
            throw LuaError(0, "KonyAppUpdateManager", "Invalid arguments for kony.application.checkForAppUpdate()")
        }
    }

    @Synchronized
    fun requestForAppUpdate(args: Array<Any?>) {
        if (args.isNotEmpty() && args[0] is LuaTable) {
            val params = args[0] as LuaTable
            val callbackObj = params.getTable("statusCallback")
            if (callbackObj !is Function) {
                throw LuaError(0, "KonyAppUpdateManager", "Invalid mandatory arguments for kony.application.requestForAppUpdate()")
            }

            if (ensureNetworkActive(callbackObj) || ensureUpdateSupported(callbackObj)) {
                return
            }

            // With no activity context, 5023 is reported and logged, and no update info is
            // requested.
            val activity = KonyMain.getActContext()
            if (activity == null) {
                CommonUtil.ЧЧ0427Ч04270427Ч0427(
                    LuaTable().apply {
                        setTable("statusCode", 5023)
                    }, callbackObj
                )
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0, "KonyAppUpdateManager", "requestForAppUpdate() not allowed in background")
                return
            }

            // Flexible by default, immediate when the app asks for it
            val updateType = Ref.IntRef().apply {
                // The value read for updateType is cast to Double?. Only 5026.0 sets element to 1,
                // while 5025.0, any other number or a missing value leaves 0.
                element = 0
                (CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params.getTable("updateType"), 1) as Double?)?.let {
                    if (it.toInt() == 5026) {
                        element = 1
                    }
                }
            }

            appUpdateManager.appUpdateInfo
                .addOnSuccessListener(UpdateInfoHandler(updateType, callbackObj, this))
                .addOnFailureListener { e ->
                    reportUpdateError(e, callbackObj)
                }
        } else {
            throw LuaError(0, "KonyAppUpdateManager", "Invalid arguments for kony.application.requestForAppUpdate()")
        }
    }

    @Synchronized
    fun completeAppUpdate(args: Array<Any?>) {
        if (args.isNotEmpty() && args[0] is LuaTable) {
            val params = args[0] as LuaTable
            val callbackObj = params.getTable("statusCallback")
            if (callbackObj !is Function) {
                throw LuaError(0, "KonyAppUpdateManager", "Invalid mandatory arguments for kony.application.completeAppUpdate()")
            }

            // Only the Play Services and Play Core checks run here, with no network check, and a
            // successful completion sends no status from this method.
            if (ensureUpdateSupported(callbackObj)) {
                return
            }

            appUpdateManager.completeUpdate().addOnFailureListener { e ->
                reportUpdateError(e, callbackObj)
            }
        } else {
            throw LuaError(0, "KonyAppUpdateManager", "Invalid arguments for kony.application.completeAppUpdate()")
        }
    }

    @Synchronized
    fun registerAppUpdateListener(args: Array<Any?>) {
        if (args.isNotEmpty() && args[0] is LuaTable) {
            val params = args[0] as LuaTable
            val callbackObj = params.getTable("statusCallback")
            if (callbackObj !is Function) {
                throw LuaError(0, "KonyAppUpdateManager", "Invalid mandatory arguments for kony.application.registerAppUpdateListener()")
            }

            // The callback is stored on the shared InstallStateListener object before it is
            // registered, and each call replaces it, so only the latest callback is kept.
            InstallStateListener.listenerCallback = callbackObj
            appUpdateManager.registerListener(InstallStateListener)
        } else {
            throw LuaError(0, "KonyAppUpdateManager", "Invalid arguments for kony.application.registerAppUpdateListener()")
        }
    }

    @Synchronized
    fun unregisterAppUpdateListener() {
        appUpdateManager.unregisterListener(InstallStateListener)
    }

    /**
     * Returns true when the caller must stop. A non-SUCCESS Play Services status of 1007 is
     * reported as 1007. Any other non-SUCCESS status is reported as 1008 with the raw value as
     * GMSErrorCode, for example 2 gives 1008 with GMSErrorCode 2. Play Core is checked only after
     * SUCCESS, and 5032 is reported when it is absent.
     */
    private fun ensureUpdateSupported(callbackObj: Function?): Boolean {
        return getPlayServicesStatus().also {
            if (it != ConnectionResult.SUCCESS) {
                val luaTable = LuaTable().apply {
                    setTable("statusCode", if (it == 1007) it else 1008)
                    if (it != 1007) {
                        setTable("GMSErrorCode", it)
                    }
                }
                CommonUtil.ЧЧ0427Ч04270427Ч0427(luaTable, callbackObj)
            }
        }.let {
            if (it != ConnectionResult.SUCCESS) {
                return true
            }

            return isPlayCoreAvailable().also {
                if (!it) {
                    val luaTable: LuaTable = LuaTable().apply {
                        setTable("statusCode", 5032)
                    }
                    CommonUtil.ЧЧ0427Ч04270427Ч0427(luaTable, callbackObj)
                }
            }.let {
                return !it
            }
        }
    }

    /**
     * The negation makes true mean "stop", matching ensureUpdateSupported, and 5019 is sent before
     * returning.
     */
    private fun ensureNetworkActive(callbackObj: Function?): Boolean {
        return (!KonyMain.isNetworkActive()).also {
            if (it) {
                CommonUtil.ЧЧ0427Ч04270427Ч0427(
                    LuaTable().apply {
                        setTable("statusCode", 5019)
                    }, callbackObj
                )
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, "KonyAppUpdateManager", "NO_ACTIVE_NETWORK")
            }
        }
    }

    /**
     * The class is looked up by name, and a ClassNotFoundException is logged and turned into false
     * instead of propagating.
     */
    private fun isPlayCoreAvailable(): Boolean {
        return try {
            Class.forName("com.google.android.play.core.appupdate.AppUpdateManager")
            return true
        } catch (e: ClassNotFoundException) {
            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0, "KonyAppUpdateManager", "GooglePlay Core Library is missing")
            return false
        }
    }

    /**
     * A NoClassDefFoundError becomes 1007, which ensureUpdateSupported reports without
     * GMSErrorCode. Any other exception is logged and becomes -1.
     */
    private fun getPlayServicesStatus(): Int {
        return try {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(KonyMain.getAppContext())
        } catch (e: NoClassDefFoundError) {
            // Play Services classes are missing from the build
            1007
        } catch (e: Exception) {
            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0, "KonyAppUpdateManager", e.message)
            -1
        }
    }

    /**
     * An InstallException supplies its own error code, and any other exception keeps -2. A plain
     * RuntimeException therefore yields statusCode 5031 with updateErrorCode -2 and its message,
     * which may be null.
     */
    internal fun reportUpdateError(e: Exception, callbackObj: Function?) {
        var errorCode = -2
        if (e is InstallException) {
            errorCode = e.errorCode
        }
        val errorMsg = e.message
        KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, "KonyAppUpdateManager", "Error : $errorCode - $errorMsg")

        val luaTable = LuaTable().apply {
            setTable("statusCode", 5031)
            setTable("updateErrorCode", errorCode)
            setTable("updateErrorMessage", errorMsg)
        }

        CommonUtil.ЧЧ0427Ч04270427Ч0427(luaTable, callbackObj)
    }
}
