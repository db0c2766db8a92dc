/*
 * Exposes Play Core in-app updates to the Kony script layer. Each entry point that takes arguments
 * expects a LuaTable whose statusCallback function receives every outcome as a LuaTable with a
 * statusCode. Check and request first pass the network gate and then the Play Services/Play Core
 * gate. Each gate reports its own failure and makes the caller return. Completion runs only the
 * service gate, and the listener calls run neither. Every call shares the one AppUpdateManager in
 * the companion object, and failures of the tasks started here go through reportUpdateError.
 */
package app.update

import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallException
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.konylabs.android.KonyApplication
import com.konylabs.android.KonyMain
import com.konylabs.api.util.CommonUtil
import com.konylabs.ffi.KonyActivityLifeCycleListener
import com.konylabs.vm.Function
import com.konylabs.vm.LuaError
import com.konylabs.vm.LuaTable

import java.util.Vector

/**
 * The update manager and the code maps live in the companion, so every bridge instance shares
 * them. requestForAppUpdate hands the instance itself to UpdateInfoHandler.
 */
class AppUpdateBridge : KonyActivityLifeCycleListener() {
    companion object {

        // Play Core install status -> status code reported to the app
        @JvmStatic
        internal val installStatusCodes = mapOf(
            InstallStatus.DOWNLOADED to UpdateConstants.INSTALL_STATUS_DOWNLOADED,
            InstallStatus.PENDING to UpdateConstants.INSTALL_STATUS_PENDING,
            InstallStatus.DOWNLOADING to UpdateConstants.INSTALL_STATUS_DOWNLOADING,
            InstallStatus.INSTALLING to UpdateConstants.INSTALL_STATUS_INSTALLING,
            InstallStatus.FAILED to UpdateConstants.INSTALL_STATUS_FAILED,
            InstallStatus.CANCELED to UpdateConstants.INSTALL_STATUS_CANCELED,
            InstallStatus.INSTALLED to UpdateConstants.INSTALL_STATUS_INSTALLED,
            InstallStatus.UNKNOWN to UpdateConstants.INSTALL_STATUS_UNKNOWN
        )

        // Play Core update availability -> status code reported to the app
        @JvmStatic
        internal val availabilityCodes = mapOf(
            UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS to UpdateConstants.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS,
            UpdateAvailability.UPDATE_AVAILABLE to UpdateConstants.UPDATE_AVAILABLE,
            UpdateAvailability.UPDATE_NOT_AVAILABLE to UpdateConstants.UPDATE_NOT_AVAILABLE,
            UpdateAvailability.UNKNOWN to UpdateConstants.UPDATE_AVAILABILITY_UNKNOWN
        )

        // Update flow result code -> status code reported to the app
        @JvmStatic
        internal val flowResultCodes = mapOf(
            Activity.RESULT_CANCELED to UpdateConstants.UPDATE_FLOW_CANCELED,
            Activity.RESULT_OK to UpdateConstants.UPDATE_FLOW_ACCEPTED,
            ActivityResult.RESULT_IN_APP_UPDATE_FAILED to UpdateConstants.UPDATE_FLOW_FAILED
        )


        /**
         * Created once, when the companion is first initialized, from the app context rather than
         * an activity. The registered InstallStateListener is attached to this same manager.
         */
        @JvmStatic
        internal val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(KonyMain.getAppContext())
    }

    @Synchronized
    fun checkForAppUpdate(args: Array<Any?>) {
        // Only the first argument is read and extra ones are ignored. A missing or non-table first
        // argument falls to the else branch and throws LuaError.
        if (args.isNotEmpty() && args[0] is LuaTable) {
            val params = args[0] as LuaTable
            val callbackObj = params.getTable("statusCallback")
            // Without a callable statusCallback the method throws instead of reporting through a
            // callback.
            if (callbackObj !is Function) {
                throw LuaError(0, "KonyAppUpdateManager", "Invalid mandatory arguments for kony.application.checkForAppUpdate()")
            }

            // The order matters because || short-circuits. With no network, only NO_ACTIVE_NETWORK
            // is reported and the Play Services check never runs. A helper returning true has
            // already called back.
            if (ensureNetworkActive(callbackObj) || ensureUpdateSupported(callbackObj)) {
                return
            }

            // appUpdateInfo is an asynchronous task, so its success or failure listener reports
            // after this method has returned.
            appUpdateManager.appUpdateInfo
                .addOnSuccessListener { appUpdateInfo ->
                    val updateTypes = Vector<Int>(2)
                    // Each update type is added only when allowed; the vector can be empty.
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // Codes are added flexible first, so when both types are allowed the
                        // vector reads [UPDATE_TYPE_FLEXIBLE, UPDATE_TYPE_IMMEDIATE].
                        updateTypes.add(UpdateConstants.UPDATE_TYPE_FLEXIBLE)
                    }
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        updateTypes.add(UpdateConstants.UPDATE_TYPE_IMMEDIATE)
                    }
                    val luaTable = LuaTable().apply {
                        setTable("statusCode", UpdateConstants.UPDATE_INFO_RECEIVED)
                        // A Play Core value missing from availabilityCodes or installStatusCodes
                        // yields null from the lookup, and that null is stored as is.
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
                    CommonUtil.ЧЧ0427Ч04270427Ч0427(luaTable, callbackObj)
                }.addOnFailureListener { e ->
                    reportUpdateError(e, callbackObj)
                }
        } else {
            throw LuaError(0, "KonyAppUpdateManager", "Invalid arguments for kony.application.checkForAppUpdate()")
        }
    }

    /**
     * This method follows the same argument and gate sequence as checkForAppUpdate, but it also
     * needs a foreground activity and a chosen update type before fetching the info.
     */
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

            val activity = KonyMain.getActContext()
            // Without a foreground activity the flow cannot be shown, so NOT_ALLOWED_IN_BACKGROUND
            // is reported and nothing is started.
            if (activity == null) {
                CommonUtil.ЧЧ0427Ч04270427Ч0427(
                    LuaTable().apply {
                        setTable("statusCode", UpdateConstants.NOT_ALLOWED_IN_BACKGROUND)
                    }, callbackObj
                )
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0, "KonyAppUpdateManager", "requestForAppUpdate() not allowed in background")
                return
            }

            // Flexible by default, immediate when updateType reads back as UPDATE_TYPE_IMMEDIATE, the
            // same code reported for an allowed immediate update in updateTypesAllowed.
            var updateType = AppUpdateType.FLEXIBLE
            (CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params.getTable("updateType"), 1) as Double?)?.let {
                // The value is read as a Double and truncated by toInt(), so an immediate code
                // written with a fraction still selects IMMEDIATE. A null result keeps FLEXIBLE.
                if (it.toInt() == UpdateConstants.UPDATE_TYPE_IMMEDIATE) {
                    updateType = AppUpdateType.IMMEDIATE
                }
            }

            // Unlike the check path, success is handed to UpdateInfoHandler with the chosen type,
            // the callback and this bridge. Only failure is handled here.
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

            // Completion skips the network gate and runs only the Play Services/Play Core gate.
            if (ensureUpdateSupported(callbackObj)) {
                return
            }

            // Only a failure is reported. No success listener is added, so the callback hears
            // nothing from this task when it succeeds.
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

            // InstallStateListener is one shared value, so registering again replaces the stored
            // callback and only the latest statusCallback is kept.
            InstallStateListener.listenerCallback = callbackObj
            appUpdateManager.registerListener(InstallStateListener)
        } else {
            throw LuaError(0, "KonyAppUpdateManager", "Invalid arguments for kony.application.registerAppUpdateListener()")
        }
    }

    /**
     * Takes no arguments and leaves listenerCallback as it was. It only detaches the shared
     * listener from the manager.
     */
    @Synchronized
    fun unregisterAppUpdateListener() {
        appUpdateManager.unregisterListener(InstallStateListener)
    }

    /**
     * Returns true when an update call must stop, with the callback already told why. A Play
     * Services result other than SUCCESS sends its status and returns true without probing Play
     * Core. Otherwise a failed Play Core probe sends PLAY_CORE_MISSING and returns true.
     */
    private fun ensureUpdateSupported(callbackObj: Function?): Boolean {
        return getPlayServicesStatus().also {
            if (it != ConnectionResult.SUCCESS) {
                val luaTable = LuaTable().apply {
                    // GMS_NOT_LINKED means the Play Services classes are absent, so it goes out as
                    // the status code itself; any other failure is sent as GMS_UNAVAILABLE with the
                    // raw result as GMSErrorCode.
                    setTable("statusCode", if (it == GmsErrorCodes.GMS_NOT_LINKED) it else GmsErrorCodes.GMS_UNAVAILABLE)
                    if (it != GmsErrorCodes.GMS_NOT_LINKED) {
                        setTable(GmsErrorCodes.GMS_ERROR_CODE_KEY, it)
                    }
                }
                CommonUtil.ЧЧ0427Ч04270427Ч0427(luaTable, callbackObj)
            }
        }.let {
            if (it != ConnectionResult.SUCCESS) {
                return true
            }

            // This is reached only when Play Services is at SUCCESS. The probe result is negated,
            // so a present library yields false and the caller proceeds.
            return isPlayCoreAvailable().also {
                if (!it) {
                    val luaTable: LuaTable = LuaTable().apply {
                        setTable("statusCode", UpdateConstants.PLAY_CORE_MISSING)
                    }
                    CommonUtil.ЧЧ0427Ч04270427Ч0427(luaTable, callbackObj)
                }
            }.let {
                return !it
            }
        }
    }

    /**
     * Returns true after sending NO_ACTIVE_NETWORK and logging when KonyMain reports no active
     * network. False means the caller may go on.
     */
    private fun ensureNetworkActive(callbackObj: Function?): Boolean {
        return (!KonyMain.isNetworkActive()).also {
            if (it) {
                CommonUtil.ЧЧ0427Ч04270427Ч0427(
                    LuaTable().apply {
                        setTable("statusCode", UpdateConstants.NO_ACTIVE_NETWORK)
                    }, callbackObj
                )
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, "KonyAppUpdateManager", "NO_ACTIVE_NETWORK")
            }
        }
    }

    /**
     * Probes for the AppUpdateManager class by name. Only ClassNotFoundException is caught, which
     * logs and yields false; any other error propagates.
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
     * Returns the Play Services ConnectionResult code. Any exception other than
     * NoClassDefFoundError is logged and mapped to -1. That is not SUCCESS, so it fails the gate
     * in ensureUpdateSupported.
     */
    private fun getPlayServicesStatus(): Int {
        return try {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(KonyMain.getAppContext())
        } catch (e: NoClassDefFoundError) {
            // Play Services classes are missing from the build
            GmsErrorCodes.GMS_NOT_LINKED
        } catch (e: Exception) {
            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0, "KonyAppUpdateManager", e.message)
            -1
        }
    }

    internal fun reportUpdateError(e: Exception, callbackObj: Function?) {
        // -2 stands for any exception that is not an InstallException. For example, a
        // RuntimeException with message "x" produces statusCode UPDATE_ERROR, updateErrorCode -2
        // and updateErrorMessage "x".
        var errorCode = -2
        if (e is InstallException) {
            errorCode = e.errorCode
        }
        // The message may be null; it is then logged as "null" and stored as null in the table.
        val errorMsg = e.message
        KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, "KonyAppUpdateManager", "Error : $errorCode - $errorMsg")

        val luaTable = LuaTable().apply {
            setTable("statusCode", UpdateConstants.UPDATE_ERROR)
            setTable("updateErrorCode", errorCode)
            setTable("updateErrorMessage", errorMsg)
        }

        CommonUtil.ЧЧ0427Ч04270427Ч0427(luaTable, callbackObj)
    }
}
