/*
 * Installs or updates the device's security provider through Google Play services'
 * ProviderInstaller, either asynchronously or blocking, and reports each outcome to a script
 * callback as a table holding a status code, a GMS code and usually the show-dialog flag. Both
 * entry points first copy the callbacks and the flag from the input table into instance fields.
 * The async path then gets its result through ProviderInstallListener, while the blocking path
 * maps exceptions itself. For a user-resolvable failure with the flag set, showUpdateDialog opens
 * the Play services error dialog, whose result reaches updateDialogListener through
 * handleDialogResult.
 */
package app.update

import android.content.Intent
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.konylabs.android.KonyApplication
import com.konylabs.android.KonyMain
import com.konylabs.api.util.CommonUtil
import com.konylabs.ffi.ActivityResultListener
import com.konylabs.vm.Function
import com.konylabs.vm.LuaError
import com.konylabs.vm.LuaTable

class SecurityProviderInstaller : ActivityResultListener {
    /**
     * Set by the entry points and read later by the dialog result handling, so the listener in use
     * is the one from the most recent call that supplied a function.
     */
    private var updateDialogListener: Function? = null
    private var statusCallback: Function? = null
    /**
     * Stays false unless an input table supplies a value, and it carries over between calls, so a
     * call without the key keeps the earlier choice.
     */
    private var showUpdateDialogFlag: Boolean = false

    /**
     * Invoked when async install/update succeeded
     */
    private fun handleInstalled() {
        sProviderInstalled = true
        KonyApplication.getKonyLoggerInstance()
            .ѝ045D045D045D045Dѝ045D045D(1, TAG, " onProviderInstalled success callback ")
        // Success reports GMS code 0 with status code 1006.
        invokeCallback(statusCallback, 0, CODE_INSTALLED)
    }

    /**
     * Invoked when async install/update is failed
     * @param errorCode error code provided by @ProviderInstaller API
     */
    private fun handleInstallFailed(errorCode: Int, intent: Intent?) {
        KonyApplication.getKonyLoggerInstance()
            .ѝ045D045D045D045Dѝ045D045D(1, TAG, " onProviderInstallFailed eroor code :: $errorCode")
        // Availability is checked before the error code, so a disabled service reports
        // SERVICE_DISABLED with 1005 even when errorCode itself is resolvable.
        if (isServiceDisabled()) {
            invokeCallback(statusCallback, ConnectionResult.SERVICE_DISABLED, CODE_SERVICE_DISABLED)
        } else if (GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)) {
            // The status callback fires before the dialog opens, so scripts learn of the 1003
            // result whether or not a dialog follows.
            invokeCallback(statusCallback, errorCode, CODE_USER_RESOLVABLE)
            if (showUpdateDialogFlag) {
                showUpdateDialog(errorCode)
            }
        } else {
            invokeCallback(statusCallback, errorCode, CODE_NOT_AVAILABLE)
        }
    }

    /**
     * Installs/updates the security provider API supporting async install/update
     */
    fun installSecurityProviderAsync(inputParams: LuaTable) {
        var status = 0
        val callback = inputParams.getTable(KEY_STATUS_CALLBACK)
        // A missing or non-function callback raises LuaError 101 before any other field is
        // touched.
        if (callback is Function) {
            statusCallback = callback
        } else {
            throw LuaError(101, "Error", "Invalid API KEY parameter 'statuscallback' for kony.gms.installSecurityProviderAsync")
        }
        val showDialogValue: Any? = CommonUtil.ЧЧЧЧЧ0427Ч0427(inputParams.getTable(KEY_SHOW_UPDATE_DIALOG))
        // A null value leaves the flag as set by a previous call.
        if (showDialogValue != null) {
            showUpdateDialogFlag = showDialogValue as Boolean
        }
        val dialogListener = inputParams.getTable(KEY_UPDATE_DIALOG_LISTENER)
        if (dialogListener is Function) {
            updateDialogListener = dialogListener
        } else {
            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(3, TAG, " dialogRequestCallback not provided ")
        }
        // The install is posted to the main thread, so this method returns before any result. Only
        // exceptions thrown by the call itself are caught here, and they report status 1 with 1007
        // through the local callback. Later results arrive through ProviderInstallListener.
        KonyMain.runOnMainThread {
            try {
                ProviderInstaller.installIfNeededAsync(
                    KonyApplication.getAppContext(),
                    ProviderInstallListener(this@SecurityProviderInstaller)
                )
            } catch (e: NoClassDefFoundError) {
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(2, TAG, " GMS library is not available :" + e.message)
                status = STATUS_ERROR
                invokeCallback(callback, status, CODE_INSTALL_EXCEPTION)
            } catch (e: Exception) {
                status = STATUS_ERROR
                invokeCallback(callback, status, CODE_INSTALL_EXCEPTION)
            }
        }
    }

    /**
     * Installs/updates the security provider API blocking
     */
    fun installSecurityProvider(inputParams: LuaTable) {
        var status = 0
        // These defaults are what gets reported when installIfNeeded returns normally: status 0
        // with 1006.
        var statusCode = CODE_INSTALLED
        val callback = inputParams.getTable(KEY_STATUS_CALLBACK)
        if (callback !is Function) {
            throw LuaError(101, "Error", "Invalid API KEY parameter 'statuscallback' for kony.gms.installSecurityProvider")
        }
        val showDialogValue: Any? = CommonUtil.ЧЧЧЧЧ0427Ч0427(inputParams.getTable(KEY_SHOW_UPDATE_DIALOG))
        if (showDialogValue != null) {
            showUpdateDialogFlag = showDialogValue as Boolean
        }
        val dialogListener = inputParams.getTable(KEY_UPDATE_DIALOG_LISTENER)
        if (dialogListener is Function) {
            updateDialogListener = dialogListener
        } else {
            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(3, TAG, " dialogRequestCallback not provided ")
        }
        try {
            // Blocks the calling thread until the provider is installed or an exception is thrown.
            ProviderInstaller.installIfNeeded(KonyApplication.getAppContext())
            sProviderInstalled = true
        } catch (e: GooglePlayServicesNotAvailableException) {
            status = e.errorCode
            statusCode = CODE_NOT_AVAILABLE
        } catch (e: GooglePlayServicesRepairableException) {
            status = e.connectionStatusCode
            statusCode = CODE_USER_RESOLVABLE
            // As in the async path, a disabled service overrides the repairable code and no dialog
            // is shown for it.
            if (isServiceDisabled()) {
                status = ConnectionResult.SERVICE_DISABLED
                statusCode = CODE_SERVICE_DISABLED
            } else if (showUpdateDialogFlag) {
                // The blocking call may run on a worker thread; the dialog is shown on the main one.
                KonyMain.runOnMainThread { showUpdateDialog(status) }
            }
        } catch (e: NoClassDefFoundError) {
            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(2, TAG, " GMS library is not available :" + e.message)
            statusCode = CODE_INSTALL_EXCEPTION
            status = STATUS_ERROR
        } catch (e: Exception) {
            statusCode = CODE_INSTALL_EXCEPTION
            status = STATUS_ERROR
        }
        // One report covers every branch. For example, a repairable exception with connection
        // status 2 and the service not disabled reports status 2 with 1003.
        invokeCallback(callback, status, statusCode)
    }

    private fun showUpdateDialog(errorCode: Int) {
        val konyMain = KonyMain.getActContext()
        // Without a current activity no dialog can be attached, so the listener is told with 1009
        // instead.
        if (konyMain != null) {
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            var generatedId: Int
            // dialog request codes are numbered above 1699
            synchronized(SecurityProviderInstaller) {
                // Each dialog bumps the counter, which only grows, so the first request code is
                // 1700 and no dialog reuses the code of one still pending.
                requestCounter++
                generatedId = 1699 + requestCounter
            }
            // Registration comes before the dialog opens, so a result for generatedId always finds
            // this object.
            konyMain.registerActivityResultListener(generatedId, this)
            // Cancelling the dialog reports the original errorCode with 1002. When Play services
            // gives no dialog, the safe call skips show.
            googleApiAvailability.getErrorDialog(konyMain, errorCode, generatedId) {
                handleDialogResult(errorCode, CODE_DIALOG_CANCELLED, generatedId)
            }?.show()
            return
        }
        KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0, TAG, "context not available , unable to show security provider update request ")
        invokeCallback(updateDialogListener, errorCode, CODE_CONTEXT_UNAVAILABLE)
    }

    private fun handleDialogResult(gmsCode: Int, statusCode: Int, requestCode: Int) {
        val actContext = KonyMain.getActContext()
        if (actContext != null) {
            // Passing null clears the registration for this request code, whether the dialog was
            // resolved or cancelled.
            actContext.registerActivityResultListener(requestCode, null)
        }
        if (updateDialogListener != null) {
            // A resolved dialog sends a table with only status code 1001, and no GMS code or flag.
            if (statusCode == CODE_DIALOG_RESOLVED) {
                val obj = LuaTable()
                obj.setTable(KEY_STATUS_CODE, statusCode)
                CommonUtil.ЧЧ0427Ч04270427Ч0427(obj, updateDialogListener!!)
                return
            }
            invokeCallback(updateDialogListener, gmsCode, statusCode)
        }
    }

    /**
     * Called with the request code registered in showUpdateDialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The activity result code is passed on in the GMS code position.
        handleDialogResult(resultCode, CODE_DIALOG_RESOLVED, requestCode)
    }

    fun invokeCallback(callback: Any?, gmsCode: Int, statusCode: Int) {
        if (callback != null) {
            val obj = LuaTable()
            obj.setTable(KEY_STATUS_CODE, statusCode)
            obj.setTable(GmsErrorCodes.GMS_ERROR_CODE_KEY, gmsCode)
            // The cancelled (1002) and context-unavailable (1009) reports leave out the
            // show-dialog flag. All others include its current value.
            if (!(statusCode == CODE_DIALOG_CANCELLED || statusCode == CODE_CONTEXT_UNAVAILABLE)) {
                obj.setTable(KEY_SHOW_UPDATE_DIALOG, showUpdateDialogFlag)
            }
            CommonUtil.ЧЧ0427Ч04270427Ч0427(obj, callback as Function?)
        }
    }

    private fun isServiceDisabled(): Boolean {
        // Queries availability afresh on each call rather than caching it.
        return ConnectionResult.SERVICE_DISABLED == GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(KonyApplication.getAppContext())
    }

    /**
     * Forwards the async install result to the installer.
     */
    class ProviderInstallListener(val installer: SecurityProviderInstaller) :
        ProviderInstaller.ProviderInstallListener {
        /**
         * Forwards to the installer's private handler, reachable because this class is nested in
         * it.
         */
        override fun onProviderInstallFailed(gmsCode: Int, intent: Intent?) {
            installer.handleInstallFailed(gmsCode, intent)
        }

        override fun onProviderInstalled() {
            installer.handleInstalled()
        }
    }

    companion object {
        /**
         * Counts the dialogs shown; it is shared by all instances, so request codes stay unique
         * across them.
         */
        private var requestCounter = 0
        private const val CODE_CONTEXT_UNAVAILABLE = 1009
        private const val CODE_DIALOG_CANCELLED = 1002
        const val CODE_DIALOG_RESOLVED = 1001
        private const val CODE_INSTALLED = 1006
        private const val CODE_INSTALL_EXCEPTION = 1007
        private const val CODE_NOT_AVAILABLE = 1004
        private const val CODE_SERVICE_DISABLED = 1005
        private const val CODE_USER_RESOLVABLE = 1003
        private const val KEY_SHOW_DIALOG = "showUpdateDialog"
        private const val KEY_SHOW_UPDATE_DIALOG = "showUpdateDialog"
        private const val KEY_STATUS_CALLBACK = "statusCallback"
        private const val KEY_STATUS_CODE = "statusCode"
        private const val KEY_UPDATE_DIALOG_LISTENER = "updateDialogListener"
        private const val STATUS_ERROR = 1
        const val TAG = "ProviderInstaller"
        /**
         * Set only on the two success paths and never reset, so isInstalled stays true once any
         * instance has installed the provider.
         */
        private var sProviderInstalled: Boolean = false
        val isInstalled: Boolean
            get() = sProviderInstalled
    }
}
