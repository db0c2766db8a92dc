/*
 * Exposes Google Play services availability checks, error dialogs, notifications and resolution
 * flows to Kony script callers, and falls back to a fixed GMS_NOT_LINKED answer when the library
 * classes cannot be loaded. The constructor probes for the library once and sets gmsAvailable,
 * which gates every public method before googleApiAvailability is touched. Asynchronous methods
 * store the script callback in resultCallback, then answer later from dialog, activity-result or
 * task listeners by building a LuaTable with a statusCode and handing it to CommonUtil with that
 * callback. Activity-result listeners are keyed by request code and each one clears its own
 * registration after the first result.
 */
package app.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.konylabs.android.KonyApplication
import com.konylabs.android.KonyMain
import com.konylabs.api.util.CommonUtil
import com.konylabs.ffi.ActivityResultListener
import com.konylabs.vm.Function
import com.konylabs.vm.LuaTable

class GooglePlayServiceManager {

    /**
     * The STATUS_ values fill the statusCode entry of the result tables, alongside the
     * ConnectionResult codes and GMS_NOT_LINKED that some paths also send.
     */
    companion object {
        const val logTag = "KonyGPlayServiceManager"
        const val notLinkedMessage = "GMS base client library is not linked with application"

        /**
         * Sent by isActivityUnavailable when no activity context exists.
         */
        const val STATUS_NO_ACTIVITY = 2000

        /**
         * Sent from the activity-result listener that showResolutionDialog registers, together
         * with the result code the activity returned.
         */
        const val STATUS_RESOLUTION_RESULT = 2001

        const val STATUS_DIALOG_CANCELED = 2002

        /**
         * Sent when getErrorDialog returns null for the given status.
         */
        const val STATUS_INVALID_CODE = 2003

        /**
         * These two report the outcome of the task from makeGooglePlayServicesAvailable2.
         */
        const val STATUS_MAKE_AVAILABLE_SUCCESS = 2004

        const val STATUS_MAKE_AVAILABLE_FAILURE = 2005

        /**
         * Sent when an intent raised by raiseGooglePlayErrorResolutionIntent returns its activity
         * result.
         */
        const val STATUS_RESOLUTION_INTENT_RESULT = 2006

        /**
         * Used both when no PendingIntent is returned and when obtaining or starting it throws.
         */
        const val STATUS_PENDING_INTENT_NULL = 2007
    }

    /**
     * Assigned only when the library loads; reading it while gmsAvailable is false throws
     * UninitializedPropertyAccessException.
     */
    lateinit var googleApiAvailability: GoogleApiAvailability
    var gmsAvailable = false
    /**
     * Shared by all asynchronous calls, and listeners read it when they fire, so a pending result
     * goes to whichever callback the most recent call stored.
     */
    lateinit var resultCallback: Function

    /**
     * If the GMS classes are not on the classpath, getInstance fails with NoClassDefFoundError,
     * and the manager stays in not-linked mode for its whole life.
     */
    init {
        try {
            googleApiAvailability = GoogleApiAvailability.getInstance()
            gmsAvailable = true
        } catch (exception: NoClassDefFoundError) {
            gmsAvailable = false
        }
    }

    fun isGmsAvailable(): Boolean {
        return gmsAvailable
    }

    /**
     * Shows the library's error dialog for status and wires its activity result back to callback
     * under requestCode; with no foreground activity it reports only STATUS_NO_ACTIVITY.
     */
    fun showResolutionDialog(status: Int, requestCode: Int, callback: Function) {
        if (gmsAvailable) {
            // Must be stored before isActivityUnavailable runs, because that check reports through
            // resultCallback.
            resultCallback = callback

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(0, logTag,
                "kony.gms.showResolutionDialog() api called with statusCode $status")

            if (isActivityUnavailable()) {
                KonyApplication.getKonyLoggerInstance()
                    .ѝ045D045D045D045Dѝ045D045D(2, logTag,
                    "kony.gms.showResolutionDialog api call not allowed in the background")
            } else {
                // getErrorDialog gives null when status has no dialog, for example a success code,
                // which leads to the STATUS_INVALID_CODE branch.
                val dialog = googleApiAvailability.getErrorDialog(
                    KonyMain.getActContext(), status,
                    requestCode, CancelListener(requestCode, this)
                )

                if (dialog != null) {
                    // One-shot listener: after reporting, it registers null for its request code
                    // so later results with that code are not delivered again.
                    val listener: ActivityResultListener =
                        ActivityResultListener { reqCode, resultCode, _ ->
                            val result = LuaTable()
                            result.map["requestCode"] =
                                reqCode
                            result.map["statusCode"] =
                                STATUS_RESOLUTION_RESULT
                            result.map["resultCode"] =
                                resultCode

                            CommonUtil.ЧЧ0427Ч04270427Ч0427(
                                result,
                                resultCallback
                            )

                            KonyMain.getActContext()
                                .registerActivityResultListener(reqCode, null)
                        }

                    // Registered before the dialog is shown so the result cannot arrive with no
                    // listener in place.
                    KonyMain.getActContext()
                        .registerActivityResultListener(requestCode, listener)

                    dialog.show()

                } else {

                    val result = LuaTable()

                    result.map["requestCode"] = requestCode
                    result.map["statusCode"] = STATUS_INVALID_CODE
                    result.map["statusMessage"] =
                        "Invalid status code"

                    CommonUtil.ЧЧ0427Ч04270427Ч0427(result, resultCallback)

                    KonyApplication.getKonyLoggerInstance()
                        .ѝ045D045D045D045Dѝ045D045D(0, logTag,
                        "kony.gms.showResolutionDialog() api failed with invalid status code $status")
                }
            }
        } else {
            // Answers at once, since there is no library to show a dialog; the callback argument
            // is used directly because resultCallback is not set on this path.
            val result = LuaTable()
            result.map["requestCode"] = requestCode
            // GMS_NOT_LINKED is returned to the callback when the GMS library could not be loaded,
            // matching the value returned by isGooglePlayServicesAvailable2.
            result.map["statusCode"] = GmsErrorCodes.GMS_NOT_LINKED
            CommonUtil.ЧЧ0427Ч04270427Ч0427(result, callback)

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(2, logTag, notLinkedMessage)
        }
    }

    /**
     * Returns false when the library is missing, so callers cannot tell that case from an error
     * that the user cannot resolve.
     */
    fun isUserResolvableError2(status: Int): Boolean {
        if (gmsAvailable) {

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(0, logTag,
                "kony.gms.isUserResolvableError() api called with statusCode $status")

            return googleApiAvailability.isUserResolvableError(status)
        } else {

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(2, logTag, notLinkedMessage)

            return false
        }
    }

    /**
     * Returns a ConnectionResult code from the library or GMS_NOT_LINKED.
     */
    fun isGooglePlayServicesAvailable2(versionCode: Any?): Int {
        if (gmsAvailable) {
            // Only a Double selects the minimum-version overload, and toInt truncates it, so
            // 12451000.0 checks version 12451000; an Int, a string or null falls to the plain
            // availability check.
            return if (versionCode is Double) {
                googleApiAvailability.isGooglePlayServicesAvailable(
                    KonyMain.getAppContext(), versionCode.toInt()
                )
            } else googleApiAvailability.isGooglePlayServicesAvailable(
                KonyMain.getAppContext()
            )

        } else {

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(2, logTag, notLinkedMessage)

            // Not a ConnectionResult code from the library; callers compare against GMS_NOT_LINKED
            // to detect a missing GMS library.
            return GmsErrorCodes.GMS_NOT_LINKED
        }
    }

    /**
     * The result arrives later from the task listeners below, with no requestCode entry, unlike
     * the other flows.
     */
    fun makeGooglePlayServicesAvailable2(callback: Function) {
        if (gmsAvailable) {
            resultCallback = callback

            if (isActivityUnavailable()) {
                KonyApplication.getKonyLoggerInstance()
                    .ѝ045D045D045D045Dѝ045D045D(2, logTag,
                    "kony.gms.makeGooglePlayServicesAvailable api call not allowed in the background")
            } else {
                val task = googleApiAvailability
                    .makeGooglePlayServicesAvailable(KonyMain.getActContext())

                // Both listeners report through resultCallback, so a second call made before this
                // task finishes redirects this task's result.
                task.addOnSuccessListener {
                    val result = LuaTable()
                    result.map["statusCode"] = STATUS_MAKE_AVAILABLE_SUCCESS
                    CommonUtil.ЧЧ0427Ч04270427Ч0427(result, resultCallback)

                    KonyApplication.getKonyLoggerInstance()
                        .ѝ045D045D045D045Dѝ045D045D(0, logTag,
                        "kony.gms.makeGooglePlayServicesAvailable api call successful")
                }

                task.addOnFailureListener { e ->
                    val result = LuaTable()
                    result.map["statusCode"] = STATUS_MAKE_AVAILABLE_FAILURE
                    // e.message can be null, in which case the table holds a null statusMessage.
                    result.map["statusMessage"] = e.message

                    CommonUtil.ЧЧ0427Ч04270427Ч0427(result, resultCallback)

                    KonyApplication.getKonyLoggerInstance()
                        .ѝ045D045D045D045Dѝ045D045D(0, logTag,
                        "kony.gms.makeGooglePlayServicesAvailable api call failure")
                }
            }
        } else {
            val result = LuaTable()
            result.map["statusCode"] = GmsErrorCodes.GMS_NOT_LINKED
            CommonUtil.ЧЧ0427Ч04270427Ч0427(result, callback)

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(2, logTag, notLinkedMessage)
        }
    }

    /**
     * True only means the request was handed to the library; it does not confirm that a
     * notification was posted.
     */
    fun showErrorNotification2(status: Int): Boolean {
        return if (gmsAvailable) {

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(0, logTag,
                "kony.gms.showErrorNotification() api called with statusCode $status")

            googleApiAvailability.showErrorNotification(
                KonyMain.getAppContext(), status
            )
            true
        } else {

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(2, logTag, notLinkedMessage)

            false
        }

    }

    /**
     * When the library is missing, the not-linked message itself is returned in place of a status
     * description.
     */
    fun getStatusString(status: Int): String {
        return if (gmsAvailable) {

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(0, logTag,
                "kony.gms.getStatusString() api called with statusCode $status")

            googleApiAvailability.getErrorString(status)
        } else {

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(2, logTag, notLinkedMessage)

            notLinkedMessage
        }
    }

    /**
     * Posts a notification with the caller's channel, id, title and text whose tap intent is the
     * library's resolution PendingIntent for status; returns false on a missing library, a null
     * intent or any exception.
     */
    fun showCustomErrorNotification(
        status: Int,
        channelId: String,
        notificationId: Int,
        priority: Int,
        title: String,
        text: String
    ): Boolean {
        if (gmsAvailable) {
            val context: Context = KonyMain.getAppContext()

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(0, logTag,
                "kony.gms.showCustomErrorNotification() api called with statusCode $status")

            try {
                // Wraps the raw status in a ConnectionResult; a status with no resolution yields
                // null and the false branch.
                val resolutionPI = googleApiAvailability
                    .getErrorResolutionPendingIntent(context, ConnectionResult(status))

                if (resolutionPI != null) {
                    val manager = context.getSystemService(
                        Context.NOTIFICATION_SERVICE
                    ) as NotificationManager

                    var channel: NotificationChannel? = null

                    // Notification channels exist only from Android O; on older versions priority
                    // is not applied, because the builder gets no priority of its own.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        channel = NotificationChannel(
                            channelId, "PlayServicesError", priority
                        )

                        // Recreating an existing channel id does not change its importance, so
                        // priority takes effect only the first time a given channelId is used.
                        manager.createNotificationChannel(channel)
                    }

                    val builder = NotificationCompat.Builder(context, channelId)

                    builder.setContentTitle(title)
                    // The app icon is looked up by name among drawable resources; if no resource
                    // has that name, getIdentifier returns 0.
                    builder.setSmallIcon(
                        context.resources.getIdentifier(
                            KonyMain.getAppIconName(), "drawable", context.packageName
                        )
                    )
                    builder.setContentText(text)
                    builder.setContentIntent(resolutionPI)

                    // Posting again with the same notificationId replaces the earlier
                    // notification.
                    manager.notify(notificationId, builder.build())

                    return true

                } else {
                    KonyApplication.getKonyLoggerInstance()
                        .ѝ045D045D045D045Dѝ045D045D(2, logTag,
                        "kony.gms.showCustomErrorNotification api call failed due to null PendingIntent")

                    return false
                }
            } catch (e: Exception) {
                KonyApplication.getKonyLoggerInstance()
                    .ѝ045D045D045D045Dѝ045D045D(2, logTag,
                    "kony.gms.showCustomErrorNotification api call failed with an exception ${e.message}")

                return false
            }
        } else {
            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(2, logTag, notLinkedMessage)

            return false

        }
    }

    /**
     * Starts the resolution activity for status directly and reports its activity result, a null
     * PendingIntent or an exception to callback, each with requestCode.
     */
    fun raiseGooglePlayErrorResolutionIntent(
        status: Int,
        requestCode: Int,
        callback: Function
    ) {
        if (gmsAvailable) {
            resultCallback = callback

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(0, logTag,
                "kony.gms.raiseGooglePlayErrorResolutionIntent() api called with statusCode $status")

            if (isActivityUnavailable()) {
                KonyApplication.getKonyLoggerInstance()
                    .ѝ045D045D045D045Dѝ045D045D(2, logTag,
                    "kony.gms.raiseGooglePlayErrorResolutionIntent api call not allowed in the background")
            } else {
                try {
                    val resolutionPI = googleApiAvailability.getErrorResolutionPendingIntent(
                        KonyMain.getActContext(), status, requestCode
                    )

                    if (resolutionPI != null) {
                        // The result is delivered later through the activity, so the listener
                        // registered below receives it when that activity finishes.
                        KonyMain.getActContext().startIntentSenderForResult(
                            resolutionPI.intentSender, requestCode, null, 0, 0, 0
                        )

                        // Same one-shot pattern as the dialog listener, but tagged
                        // STATUS_RESOLUTION_INTENT_RESULT so callers can tell the two flows apart.
                        val listener: ActivityResultListener =
                            ActivityResultListener { reqCode, resultCode, _ ->
                                val result = LuaTable()
                                result.map["requestCode"] =
                                    reqCode
                                result.map["statusCode"] =
                                    STATUS_RESOLUTION_INTENT_RESULT
                                result.map["resultCode"] =
                                    resultCode

                                CommonUtil.ЧЧ0427Ч04270427Ч0427(
                                    result,
                                    resultCallback
                                )

                                KonyMain.getActContext()
                                    .registerActivityResultListener(reqCode, null)
                            }

                        KonyMain.getActContext().registerActivityResultListener(
                            requestCode, listener
                        )
                    } else {
                        val result = LuaTable()
                        result.map["requestCode"] = requestCode
                        result.map["statusCode"] = STATUS_PENDING_INTENT_NULL
                        result.map["statusMessage"] = "PendingIntent is null"

                        CommonUtil.ЧЧ0427Ч04270427Ч0427(result, resultCallback)

                        KonyApplication.getKonyLoggerInstance()
                            .ѝ045D045D045D045Dѝ045D045D(2, logTag,
                            "kony.gms.raiseGooglePlayErrorResolutionIntent() api call failed due to null PendingIntent")
                    }
                } catch (e: Exception) {
                    // Exceptions from getting or starting the intent reuse
                    // STATUS_PENDING_INTENT_NULL, with the exception message as statusMessage.
                    val result = LuaTable()
                    result.map["requestCode"] = requestCode
                    result.map["statusCode"] = STATUS_PENDING_INTENT_NULL
                    result.map["statusMessage"] = e.message

                    CommonUtil.ЧЧ0427Ч04270427Ч0427(result, resultCallback)

                    KonyApplication.getKonyLoggerInstance()
                        .ѝ045D045D045D045Dѝ045D045D(2, logTag,
                        "kony.gms.raiseGooglePlayErrorResolutionIntent() api call failed with an exception ${e.message}")
                }
            }
        } else {

            // The not-linked answer goes to the callback argument, since resultCallback is
            // assigned only when the library is available.
            val result = LuaTable()
            result.map["requestCode"] = requestCode
            result.map["statusCode"] = GmsErrorCodes.GMS_NOT_LINKED
            CommonUtil.ЧЧ0427Ч04270427Ч0427(result, callback)

            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(2, logTag, notLinkedMessage)
        }
    }

    // Reports STATUS_NO_ACTIVITY to the callback when no activity is in the foreground.
    private fun isActivityUnavailable(): Boolean {
        // A null activity context means the app is in the background; the table sent here carries
        // only statusCode and no requestCode.
        if (KonyMain.getActContext() == null) {
            val result = LuaTable()
            result.map["statusCode"] = STATUS_NO_ACTIVITY
            CommonUtil.ЧЧ0427Ч04270427Ч0427(result, resultCallback)

            return true
        } else {
            return false
        }
    }
}
