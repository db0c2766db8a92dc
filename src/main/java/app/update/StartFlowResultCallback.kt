/*
 * Turns an update-flow result code into a status report. Used as an (Int) -> Unit, it maps the
 * code through AppUpdateBridge.flowResultCodes, logs it, and hands a table with that statusCode
 * and the stored callback to CommonUtil.ЧЧ0427Ч04270427Ч0427.
 */
package app.update

import com.konylabs.android.KonyApplication
import com.konylabs.api.util.CommonUtil
import com.konylabs.vm.Function
import com.konylabs.vm.LuaTable

@Suppress("KDocMissingDocumentation")
class StartFlowResultCallback(
    private val statusCallback: Function
) : (Int) -> Unit {

    fun onStartFlowResult(resultCode: Int) {
        KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, "KonyAppUpdateManager", "startUpdateFlow resultCode : " + AppUpdateBridge.flowResultCodes[resultCode])

        val luaTable = LuaTable().apply {
            // A result code outside the three mapped ones gives a null statusCode.
            setTable("statusCode", AppUpdateBridge.flowResultCodes[resultCode])
        }
        CommonUtil.ЧЧ0427Ч04270427Ч0427(luaTable, statusCallback)
    }

    override fun invoke(resultCode: Int) {
        onStartFlowResult(resultCode)
    }

}
