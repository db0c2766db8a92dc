/*
 * Handles a script-facing request for a Google account hint, either an email address or a phone
 * number. requestHint checks its argument table, then checks for the auth library and for Play
 * services, and builds a HintRequest from the listed hint types. It then takes a fresh request
 * code and registers a result listener that captures the callback. Only after that does it launch
 * the picker. Every early exit hands a status table with the callback to CommonUtil instead of
 * throwing. The picker's result comes back through onHintResult, which turns the credential and
 * result code into a table for the same callback.
 */
package app.update

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.CredentialsApi
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.konylabs.android.KonyApplication
import com.konylabs.android.KonyMain
import com.konylabs.api.util.CommonUtil
import com.konylabs.ffi.ActivityResultListener
import com.konylabs.vm.Function
import com.konylabs.vm.LuaError
import com.konylabs.vm.LuaTable

class HintManager {
    /**
     * Each requestHint call overwrites this field, and the early-exit status paths read it. The
     * result listener uses the copy captured at registration, so a later request cannot redirect
     * an earlier pending result.
     */
    private var callback: Any? = null
    companion object {
        private val TAG = "HintManager"
        /**
         * Lives in the companion object, so every HintManager instance shares it. requestHint only
         * changes it while holding the companion's lock.
         */
        private var requestCounter = 0

        private const val STATUS_LIBRARY_MISSING = 7010
        private const val STATUS_SUCCESS = 7011
        private const val STATUS_NO_ACTIVITY = 7012
        private const val STATUS_CANCELED = 7013
        private const val HINT_TYPE_EMAIL = 7014
        private const val HINT_TYPE_PHONE = 7015
        private const val STATUS_UNSUPPORTED = 1010

        /**
         * Only RESULT_OK yields STATUS_SUCCESS. A plain cancel and "no hints available" both
         * become STATUS_CANCELED, so the script cannot tell them apart.
         */
        private val RESULT_CODE_MAP = mapOf(
            Activity.RESULT_CANCELED to STATUS_CANCELED,
            Activity.RESULT_OK to STATUS_SUCCESS,
            CredentialsApi.ACTIVITY_RESULT_NO_HINTS_AVAILABLE to STATUS_CANCELED
        )

        private fun onHintResult(callback: Any?, requestCode: Int, resultCode: Int, data: Intent?) {
            if (KonyMain.getActivityContext() != null) {
                // Re-registers this request's code with a null listener before reporting. This
                // only happens while an activity context exists.
                KonyMain.getActivityContext().registerActivityResultListener(requestCode, null)
            }
            var credentialTable: LuaTable? = null
            // credentialTable stays null unless the result is RESULT_OK with an Intent. If the
            // extra is absent, credential is null and the safe calls store null in all five
            // fields.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val credential = data.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
                credentialTable = LuaTable().apply {
                    setTable("id", credential?.id)
                    setTable("userFullName", credential?.name)
                    setTable("userFirstName", credential?.givenName)
                    setTable("userLastName", credential?.familyName)
                    setTable("profilePictureURI", credential?.profilePictureUri)
                }
            }
            // Any other result code, such as another account chosen, is reported as canceled.
            val statusCode = RESULT_CODE_MAP[resultCode] ?: STATUS_CANCELED
            // statusCode is always set. selectedHint is null for every non-OK result.
            val resultTable = LuaTable().apply {
                setTable("statusCode", statusCode)
                setTable("selectedHint", credentialTable)
            }
            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, TAG, "Hint retrieval resultCode : "+statusCode)
            // The cast holds for callbacks captured by registerResultListener, because requestHint
            // rejects a non-Function callback before any listener is registered.
            CommonUtil.ЧЧ0427Ч04270427Ч0427(resultTable, callback as Function)
        }
    }

    fun requestHint(params: Array<Any?>) {
        // Expects a LuaTable in the first slot. Any other value fails the cast before the LuaError
        // checks run.
        val table = params[0] as LuaTable
        val hintTypes = table.getTable("hintTypes")
        // Each pending request keeps the callback it was made with, handed to its result listener.
        callback = table.getTable("callback")
        // hintTypes must be a non-empty LuaTable and callback a Function. Otherwise the script
        // gets LuaError 101 rather than a status table.
        if (hintTypes == null || hintTypes !is LuaTable || hintTypes.size() == 0 || callback == null || callback !is Function) {
            throw LuaError(101, "Error", "Invalid mandatory arguments for kony.gms.requestHint()")
        }

        // The library check comes first, so a missing auth library is reported as
        // STATUS_LIBRARY_MISSING and Play services availability is never queried.
        if(!isHintLibraryAvailable()){
            val statusTable = LuaTable()
            statusTable.setTable("statusCode", STATUS_LIBRARY_MISSING)
            CommonUtil.ЧЧ0427Ч04270427Ч0427(statusTable, callback as Function)
            return
        }
        val checkAvailability = checkPlayServices()
        // GMS_NOT_LINKED means the Play services classes could not be loaded; it is reported as
        // is, while any other non-success value is wrapped as GMS_UNAVAILABLE with the raw value
        // in GMSErrorCode.
        if (checkAvailability == GmsErrorCodes.GMS_NOT_LINKED) {
            val statusTable = LuaTable()
            statusTable.setTable("statusCode", checkAvailability)
            CommonUtil.ЧЧ0427Ч04270427Ч0427(statusTable, callback as Function)
            return
        } else if (checkAvailability != ConnectionResult.SUCCESS) {
            val statusTable = LuaTable()
            statusTable.setTable("statusCode", GmsErrorCodes.GMS_UNAVAILABLE)
            statusTable.setTable(GmsErrorCodes.GMS_ERROR_CODE_KEY, checkAvailability)
            CommonUtil.ЧЧ0427Ч04270427Ч0427(statusTable, callback as Function)
            return
        }
        val hintBuilder = HintRequest.Builder()
        for (item in hintTypes.list) {
            // Each entry must convert to a Double whose integer part is HINT_TYPE_EMAIL or
            // HINT_TYPE_PHONE. For example, 7014.0 enables email and 7015.0 enables phone, and
            // both may be listed. A repeated entry just sets the same flag again. Any other value
            // throws LuaError 102, even after earlier entries were accepted.
            val hintType = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(item, 1) as Double?
            if (hintType == null) {
                throw LuaError(102, "Error", "Invalid value : " + item + "  passed in mandatory field : hintTypes for kony.gms.requestHint()")
            } else {
                when (hintType.toInt()) {
                    HINT_TYPE_EMAIL -> hintBuilder.setEmailAddressIdentifierSupported(true)
                    HINT_TYPE_PHONE -> hintBuilder.setPhoneNumberIdentifierSupported(true)
                    else -> throw LuaError(102, "Error", "Invalid value : " + item + "  passed in mandatory field : hintTypes for kony.gms.requestHint()")
                }
            }
        }

        // An absent or null value defaults to showing the cancel button.
        var showCancelButton: Boolean? = CommonUtil.ЧЧЧЧЧ0427Ч0427(table.getTable("showCancelButton")) as Boolean?

        if(showCancelButton == null){
            showCancelButton = true
        }
        hintBuilder.setHintPickerConfig(CredentialPickerConfig.Builder()
                .setShowCancelButton(showCancelButton)
                .build())

        val requestCode: Int
        // The counter only grows, so no request reuses the code of one still pending; the first
        // code is HINT_REQUEST_CODE + 1.
        synchronized(HintManager){
            requestCounter++
            requestCode = KonyMain.HINT_REQUEST_CODE + requestCounter
        }
        // The counter has already advanced here, so a request rejected for lack of an activity
        // still uses up a request code.
        if(KonyMain.getActivityContext() == null){
            val statusTable = LuaTable()
            statusTable.setTable("statusCode", STATUS_NO_ACTIVITY)
            CommonUtil.ЧЧ0427Ч04270427Ч0427(statusTable, callback as Function)
            return
        }
        // The listener is registered under requestCode before the picker starts, so the result for
        // that code has a listener to reach.
        registerResultListener(requestCode, callback)
        var intent : PendingIntent = Credentials.getClient(KonyMain.getActivityContext()).getHintPickerIntent(hintBuilder.build())
        KonyMain.getActivityContext().startIntentSenderForResult(intent.intentSender, requestCode, null, 0, 0, 0)
    }

    private fun registerResultListener(requestCode: Int, requestCallback: Any?) {
        // The lambda's requestCode parameter shadows the outer one. onHintResult receives the code
        // delivered with the result, together with the captured callback.
        val resultListener = ActivityResultListener { requestCode, resultCode, data ->
            onHintResult(requestCallback, requestCode, resultCode, data)
        }
        if(KonyMain.getActContext()!= null){
            KonyMain.getActContext().registerActivityResultListener(requestCode, resultListener)
        }
    }


    /**
     * Returns one of three things: the ConnectionResult code from GoogleApiAvailability,
     * GMS_NOT_LINKED when the classes fail to load, or -1 after any other exception.
     */
    private fun checkPlayServices(): Int {
        // When a general exception is caught, -1 is returned; it is not SUCCESS, so the caller
        // reports it as GMS_UNAVAILABLE.
        var playServiceAvailability = -1
        try {
            playServiceAvailability = GoogleApiAvailability
                    .getInstance()
                    .isGooglePlayServicesAvailable(KonyMain.getAppContext())
        } catch (e: NoClassDefFoundError) {
            // Play services classes are not on the classpath
            playServiceAvailability = GmsErrorCodes.GMS_NOT_LINKED
        } catch (exception: Exception) {
            KonyApplication.getKonyLoggerInstance()
                    .ѝ045D045D045D045Dѝ045D045D(0,
                            TAG, exception.message)
        }

        return playServiceAvailability
    }

    private fun isHintLibraryAvailable(): Boolean {
        var isAvailable = true
        try {
            // Loads HintRequest by name so that a missing play-services-auth dependency becomes
            // false. Only ClassNotFoundException is caught here.
            Class.forName("com.google.android.gms.auth.api.credentials.HintRequest")
        } catch (e: ClassNotFoundException) {
            isAvailable = false
            KonyApplication.getKonyLoggerInstance()
                    .ѝ045D045D045D045Dѝ045D045D(0, TAG,
                            "play-services-auth library is missing")
        }

        return isAvailable
    }
}
