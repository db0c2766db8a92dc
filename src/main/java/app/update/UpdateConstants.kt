/*
 * Holds compile-time constants for the update package, namely a run of integer codes and one text
 * tag, in a singleton object so callers use names instead of literals.
 */
package app.update

object UpdateConstants {
    /**
     * The 23 codes run consecutively from 5011 to 5033, and each name ends in its own value, so
     * renumbering one means renaming it too.
     */
    const val UPDATE_CODE_5011 = 5011
    const val UPDATE_CODE_5012 = 5012
    const val UPDATE_CODE_5013 = 5013
    const val UPDATE_CODE_5014 = 5014
    const val UPDATE_CODE_5015 = 5015
    const val UPDATE_CODE_5016 = 5016
    const val UPDATE_CODE_5017 = 5017
    const val UPDATE_CODE_5018 = 5018
    const val UPDATE_CODE_5019 = 5019
    const val UPDATE_CODE_5020 = 5020
    const val UPDATE_CODE_5021 = 5021
    const val UPDATE_CODE_5022 = 5022
    const val UPDATE_CODE_5023 = 5023
    const val UPDATE_CODE_5024 = 5024
    const val UPDATE_CODE_5025 = 5025
    const val UPDATE_CODE_5026 = 5026
    const val UPDATE_CODE_5027 = 5027
    const val UPDATE_CODE_5028 = 5028
    const val UPDATE_CODE_5029 = 5029
    const val UPDATE_CODE_5030 = 5030
    const val UPDATE_CODE_5031 = 5031
    const val UPDATE_CODE_5032 = 5032
    const val UPDATE_CODE_5033 = 5033

    /**
     * Because this is const, its value is inlined into callers at compile time, so changing it
     * requires recompiling them.
     */
    const val APP_TAG = "KonyAppUpdateManager"
}
