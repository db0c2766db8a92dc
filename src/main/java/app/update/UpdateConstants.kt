/*
 * Holds a fixed set of distinct integer status codes, numbered consecutively from 5011 to 5033,
 * that report install progress, update-flow outcomes, update types, availability and errors, plus
 * one string constant. The object keeps no mutable state, so the values can be read from anywhere.
 */
package app.update

/**
 * The status codes that the app update calls report to the script callbacks.
 */
object UpdateConstants {
    /**
     * Codes 5011 through 5018 describe the state of an install, from downloaded through unknown.
     */
    const val INSTALL_STATUS_DOWNLOADED = 5011
    const val INSTALL_STATUS_CANCELED = 5012
    const val INSTALL_STATUS_FAILED = 5013
    const val INSTALL_STATUS_INSTALLED = 5014
    const val INSTALL_STATUS_INSTALLING = 5015
    const val INSTALL_STATUS_DOWNLOADING = 5016
    const val INSTALL_STATUS_PENDING = 5017
    const val INSTALL_STATUS_UNKNOWN = 5018
    const val NO_ACTIVE_NETWORK = 5019
    /**
     * Codes 5020 through 5022 report how an update flow ended.
     */
    const val UPDATE_FLOW_CANCELED = 5020
    const val UPDATE_FLOW_ACCEPTED = 5021
    const val UPDATE_FLOW_FAILED = 5022
    const val NOT_ALLOWED_IN_BACKGROUND = 5023
    const val UPDATE_TYPE_NOT_ALLOWED = 5024
    /**
     * These two codes tell the flexible and immediate update types apart.
     */
    const val UPDATE_TYPE_FLEXIBLE = 5025
    const val UPDATE_TYPE_IMMEDIATE = 5026
    const val UPDATE_AVAILABLE = 5027
    const val UPDATE_NOT_AVAILABLE = 5028
    const val DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 5029
    const val UPDATE_AVAILABILITY_UNKNOWN = 5030
    const val UPDATE_ERROR = 5031
    const val PLAY_CORE_MISSING = 5032
    const val UPDATE_INFO_RECEIVED = 5033

    /**
     * The only non-numeric constant, kept apart from the status codes.
     */
    const val APP_TAG = "KonyAppUpdateManager"
}
