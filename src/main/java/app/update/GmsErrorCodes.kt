/*
 * Holds two numeric error codes and a string key constant.
 */
package app.update

object GmsErrorCodes {

    const val ERROR_CODE_1007 = 1007

    const val ERROR_CODE_1008 = 1008

    const val GMS_ERROR_CODE_KEY = "GMSErrorCode"

}
