/*
 * Groups two integer error codes with one shared string key.
 */
package app.update

object GmsErrorCodes {

    const val GMS_NOT_LINKED = 1007

    const val GMS_UNAVAILABLE = 1008

    const val GMS_ERROR_CODE_KEY = "GMSErrorCode"

}
