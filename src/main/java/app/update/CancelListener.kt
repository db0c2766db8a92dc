/*
 * When a dialog is cancelled, reports the request code with the cancel status in a LuaTable
 * through the host's resultCallback, then registers a null activity result listener for that code.
 */
package app.update

import android.content.DialogInterface

import com.konylabs.android.KonyMain
import com.konylabs.api.util.CommonUtil
import com.konylabs.vm.LuaTable

class CancelListener(private val requestCode: Int, private val host: GooglePlayServiceManager) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        val result = LuaTable()
        result.map["requestCode"] = requestCode
        result.map["statusCode"] = GooglePlayServiceManager.STATUS_DIALOG_CANCELED
        CommonUtil.ЧЧ0427Ч04270427Ч0427(result, host.resultCallback)
        // Runs only after the cancel result has been passed on.
        KonyMain.getActContext().registerActivityResultListener(requestCode, null)
    }
}
