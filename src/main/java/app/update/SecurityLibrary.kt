package app.update

import com.konylabs.android.KonyApplication
import com.konylabs.android.KonyMain
import com.konylabs.api.util.CommonUtil
import com.konylabs.libintf.JSLibrary
import com.konylabs.vm.Function
import com.konylabs.vm.LuaError
import com.konylabs.vm.LuaTable
import java.security.Security

class SecurityLibrary : JSLibrary() {
    override fun execute(
        api: String,
        params: Array<Any?>
    ): Array<Any?>? {
        KonyApplication.getKonyLoggerInstance()
            .ѝ045D045D045D045Dѝ045D045D(
                1,
                StringDecoder.decodePair("", (ShiftSource.shift() xor 0xed8ceeea.toInt()).toChar(),
                    (SeedSource.seed() xor 0x3d043ad9).toChar()),
                StringDecoder.decodeTriple("", (SaltSource.salt() xor 0xcfc29d43.toInt()).toChar(),
                    (SaltSource.salt() xor 0xcfc29d4c.toInt()).toChar(),
                    (SeedSource.seed() xor 0x3d043ad9).toChar()) + api
            )
        var returns: Array<Any?>? = null
        if (api == StringDecoder.decodePair("", (SaltSource.salt() xor 0xcfc29dc1.toInt()).toChar(),
                (MaskSource.mask() xor 0x15966c64).toChar())) {
            if (params.size < 1) {
                throw LuaError(100,
                    StringDecoder.decodePair("", (ShiftSource.shift() xor 0xed8cee98.toInt()).toChar(),
                        (MaskSource.mask() xor 0x15966c65).toChar()),
                    StringDecoder.decodeTriple("", (SaltSource.salt() xor 0xcfc29db2.toInt()).toChar(),
                        (SaltSource.salt() xor 0xcfc29df4.toInt()).toChar(),
                        (ShiftSource.shift() xor 0xed8cee0b.toInt()).toChar()) + api)
            }
            val inputParams = params[0]
            if (inputParams !is LuaTable) {
                throw LuaError(101,
                    StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966c99).toChar(),
                        (SeedSource.seed() xor 0x3d043ad4).toChar()),
                    StringDecoder.decodePair("", (ShiftSource.shift() xor 0xed8cee2a.toInt()).toChar(),
                        (SaltSource.salt() xor 0xcfc29de4.toInt()).toChar()) + api)
            }
            val installer = SecurityProviderInstaller()
            installer.installSecurityProvider(inputParams)
        } else if (api == StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966c0b).toChar(),
                (ShiftSource.shift() xor 0xed8cee06.toInt()).toChar())) {
            if (params.size < 1) {
                throw LuaError(100,
                    StringDecoder.decodePair("", (ShiftSource.shift() xor 0xed8ceea2.toInt()).toChar(),
                        (SaltSource.salt() xor 0xcfc29de0.toInt()).toChar()),
                    StringDecoder.decodeTriple("", (SeedSource.seed() xor 0x3d043aa1).toChar(),
                        (SeedSource.seed() xor 0x3d043afb).toChar(),
                        (SaltSource.salt() xor 0xcfc29de7.toInt()).toChar()) + api)
            }
            val inputParams = params[0]
            if (inputParams !is LuaTable) {
                throw LuaError(101,
                    StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966c03).toChar(),
                        (ShiftSource.shift() xor 0xed8cee0f.toInt()).toChar()),
                    StringDecoder.decodePair("", (SeedSource.seed() xor 0x3d043a45).toChar(),
                        (SeedSource.seed() xor 0x3d043adc).toChar()) + api)
            }
            val installer = SecurityProviderInstaller()
            installer.installSecurityProviderAsync(inputParams)
        } else if (api == StringDecoder.decodeTriple("", (ShiftSource.shift() xor 0xed8cee5c.toInt()).toChar(),
                (ShiftSource.shift() xor 0xed8ceec9.toInt()).toChar(),
                (ShiftSource.shift() xor 0xed8cee08.toInt()).toChar())) {
            val providers = Security.getProviders()
            val resultArr = LuaTable()
            for (p in providers) {
                resultArr.add(p.name)
            }
            KonyApplication.getKonyLoggerInstance()
                .ѝ045D045D045D045Dѝ045D045D(
                    0,
                    StringDecoder.decodePair("", (SeedSource.seed() xor 0x3d043a36).toChar(),
                        (MaskSource.mask() xor 0x15966c61).toChar()),
                    StringDecoder.decodePair("", (ShiftSource.shift() xor 0xed8ceeb6.toInt()).toChar(),
                        (ShiftSource.shift() xor 0xed8cee0f.toInt()).toChar()) + resultArr.list
                )
            returns = arrayOf(resultArr)
        } else if (api == StringDecoder.decodeTriple("", (SeedSource.seed() xor 0x3d043a42).toChar(),
                (SaltSource.salt() xor 0xcfc29da1.toInt()).toChar(),
                (SeedSource.seed() xor 0x3d043ada).toChar())) {
            if (params.size == 0 || params[0] !is LuaTable) {
                throw LuaError(100,
                    StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966c59).toChar(),
                        (MaskSource.mask() xor 0x15966c69).toChar()),
                    StringDecoder.decodeTriple("", (SeedSource.seed() xor 0x3d043a09).toChar(),
                        (SeedSource.seed() xor 0x3d043a57).toChar(),
                        (MaskSource.mask() xor 0x15966c63).toChar()) + api)
            }
            val hintManager = HintManager()
            hintManager.requestHint(params)
        } else if (api == StringDecoder.decodeTriple("", (SaltSource.salt() xor 0xcfc29d88.toInt()).toChar(),
                (ShiftSource.shift() xor 0xed8cee8b.toInt()).toChar(),
                (MaskSource.mask() xor 0x15966c65).toChar())) {
            val result = GooglePlayServiceManager().isGmsAvailable()
            returns = arrayOf(result)
        } else if (api == StringDecoder.decodeTriple("", (SeedSource.seed() xor 0x3d043a23).toChar(),
                (SaltSource.salt() xor 0xcfc29d3c.toInt()).toChar(),
                (MaskSource.mask() xor 0x15966c61).toChar())) {
            var versionCode: Any? = null
            if (params.size != 0) {
                versionCode = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[0], 1)
            }
            val result =
                GooglePlayServiceManager().isGooglePlayServicesAvailable2(versionCode)
            returns = arrayOf(result)
        } else if (api == StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966cc5).toChar(),
                (ShiftSource.shift() xor 0xed8cee0e.toInt()).toChar())) {
            if (params.size == 0) {
                throw LuaError(100,
                    StringDecoder.decodeTriple("", (SeedSource.seed() xor 0x3d043a43).toChar(),
                        (MaskSource.mask() xor 0x15966cd9).toChar(),
                        (SaltSource.salt() xor 0xcfc29de0.toInt()).toChar()),
                    StringDecoder.decodeTriple("", (SeedSource.seed() xor 0x3d043a1f).toChar(),
                        (SaltSource.salt() xor 0xcfc29def.toInt()).toChar(),
                        (SaltSource.salt() xor 0xcfc29de4.toInt()).toChar()) + api)
            }
            val statusCode = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[0], 1)
            if (statusCode !is Double) {
                throw LuaError(101,
                    StringDecoder.decodeTriple("", (MaskSource.mask() xor 0x15966c4d).toChar(),
                        (SeedSource.seed() xor 0x3d043a93).toChar(),
                        (SeedSource.seed() xor 0x3d043ada).toChar()),
                    StringDecoder.decodeTriple("", (MaskSource.mask() xor 0x15966cd8).toChar(),
                        (MaskSource.mask() xor 0x15966cc4).toChar(),
                        (SaltSource.salt() xor 0xcfc29de2.toInt()).toChar()) + api)
            }
            val result =
                GooglePlayServiceManager().isUserResolvableError2(statusCode.toInt())
            returns = arrayOf(result)
        } else if (api == StringDecoder.decodePair("", (ShiftSource.shift() xor 0xed8ceeed.toInt()).toChar(),
                (MaskSource.mask() xor 0x15966c62).toChar())) {
            if (params.size < 3) {
                throw LuaError(100,
                    StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966c11).toChar(),
                        (MaskSource.mask() xor 0x15966c66).toChar()),
                    StringDecoder.decodeTriple("", (ShiftSource.shift() xor 0xed8ceefb.toInt()).toChar(),
                        (SaltSource.salt() xor 0xcfc29dfa.toInt()).toChar(),
                        (ShiftSource.shift() xor 0xed8cee0a.toInt()).toChar()) + api)
            }
            val statusCode = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[0], 1)
            val requestCode = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[1], 1)
            val callback = params[2]
            if (statusCode !is Double || requestCode !is Double || callback !is Function) {
                throw LuaError(101,
                    StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966c9f).toChar(),
                        (ShiftSource.shift() xor 0xed8cee0a.toInt()).toChar()),
                    StringDecoder.decodePair("", (SaltSource.salt() xor 0xcfc29dd8.toInt()).toChar(),
                        (SeedSource.seed() xor 0x3d043ad9).toChar()) + api)
            }
            GooglePlayServiceManager().showResolutionDialog(
                statusCode.toInt(), requestCode.toInt(),
                callback
            )
        } else if (api == StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966c05).toChar(),
                (ShiftSource.shift() xor 0xed8cee08.toInt()).toChar())) {
            if (params.size == 0) {
                throw LuaError(100,
                    StringDecoder.decodeTriple("", (MaskSource.mask() xor 0x15966c1a).toChar(),
                        (SaltSource.salt() xor 0xcfc29dc9.toInt()).toChar(),
                        (SaltSource.salt() xor 0xcfc29de3.toInt()).toChar()),
                    StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966c9c).toChar(),
                        (SeedSource.seed() xor 0x3d043adc).toChar()) + api)
            }
            val callback = params[0]
            if (callback !is Function) {
                throw LuaError(101,
                    StringDecoder.decodeTriple("", (ShiftSource.shift() xor 0xed8cee90.toInt()).toChar(),
                        (SaltSource.salt() xor 0xcfc29d46.toInt()).toChar(),
                        (SeedSource.seed() xor 0x3d043ad9).toChar()),
                    StringDecoder.decodeTriple("", (MaskSource.mask() xor 0x15966cd0).toChar(),
                        (SaltSource.salt() xor 0xcfc29d99.toInt()).toChar(),
                        (ShiftSource.shift() xor 0xed8cee0c.toInt()).toChar()) + api)
            }
            KonyMain.runOnMainThread {
                makeGooglePlayServicesAvailable(
                    callback
                )
            }
        } else if (api == StringDecoder.decodeTriple("", (ShiftSource.shift() xor 0xed8cee57.toInt()).toChar(),
                (MaskSource.mask() xor 0x15966cb3).toChar(),
                (SeedSource.seed() xor 0x3d043ad9).toChar())) {
            if (params.size == 0) {
                throw LuaError(100,
                    StringDecoder.decodePair("", (ShiftSource.shift() xor 0xed8cee53.toInt()).toChar(),
                        (SeedSource.seed() xor 0x3d043ad9).toChar()),
                    StringDecoder.decodePair("", (SeedSource.seed() xor 0x3d043a3d).toChar(),
                        (MaskSource.mask() xor 0x15966c60).toChar()) + api)
            }
            val statusCode = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[0], 1)
            if (statusCode !is Double) {
                throw LuaError(101,
                    StringDecoder.decodeTriple("", (SeedSource.seed() xor 0x3d043a7a).toChar(),
                        (MaskSource.mask() xor 0x15966c61).toChar(),
                        (SeedSource.seed() xor 0x3d043add).toChar()),
                    StringDecoder.decodePair("", (SeedSource.seed() xor 0x3d043aeb).toChar(),
                        (SaltSource.salt() xor 0xcfc29dea.toInt()).toChar()) + api)
            }
            val result = GooglePlayServiceManager().showErrorNotification2(
                statusCode.toInt()
            )
            returns = arrayOf(result)
        } else if (api == StringDecoder.decodeTriple("", (SaltSource.salt() xor 0xcfc29d34.toInt()).toChar(),
                (SaltSource.salt() xor 0xcfc29df9.toInt()).toChar(),
                (SaltSource.salt() xor 0xcfc29de4.toInt()).toChar())) {
            if (params.size == 0) {
                throw LuaError(100,
                    StringDecoder.decodePair("", (SaltSource.salt() xor 0xcfc29de3.toInt()).toChar(),
                        (SaltSource.salt() xor 0xcfc29de7.toInt()).toChar()),
                    StringDecoder.decodeTriple("", (ShiftSource.shift() xor 0xed8ceec5.toInt()).toChar(),
                        (SeedSource.seed() xor 0x3d043a8e).toChar(),
                        (SaltSource.salt() xor 0xcfc29de4.toInt()).toChar()) + api)
            }
            val statusCode = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[0], 1)
            if (statusCode !is Double) {
                throw LuaError(101,
                    StringDecoder.decodeTriple("", (SeedSource.seed() xor 0x3d043a80).toChar(),
                        (ShiftSource.shift() xor 0xed8ceee9.toInt()).toChar(),
                        (MaskSource.mask() xor 0x15966c62).toChar()),
                    StringDecoder.decodeTriple("", (ShiftSource.shift() xor 0xed8cee68.toInt()).toChar(),
                        (ShiftSource.shift() xor 0xed8ceebb.toInt()).toChar(),
                        (SeedSource.seed() xor 0x3d043adc).toChar()) + api)
            }
            val result =
                GooglePlayServiceManager().getStatusString(statusCode.toInt())
            returns = arrayOf(result)
        } else if (api == StringDecoder.decodePair("", (ShiftSource.shift() xor 0xed8ceee4.toInt()).toChar(),
                (MaskSource.mask() xor 0x15966c66).toChar())) {
            if (params.size < 6) {
                throw LuaError(100,
                    StringDecoder.decodeTriple("", (SaltSource.salt() xor 0xcfc29da6.toInt()).toChar(),
                        (ShiftSource.shift() xor 0xed8ceedf.toInt()).toChar(),
                        (SeedSource.seed() xor 0x3d043adc).toChar()),
                    StringDecoder.decodeTriple("", (SeedSource.seed() xor 0x3d043ae9).toChar(),
                        (MaskSource.mask() xor 0x15966c15).toChar(),
                        (MaskSource.mask() xor 0x15966c64).toChar()) + api)
            }
            val statusCode = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[0], 1)
            val channelId = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[1], 2)
            val notificationId = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[2], 1)
            val priority = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[3], 1)
            val title = params[4]
            val text = params[5]
            if (statusCode !is Double || channelId !is String || notificationId !is Double || priority !is Double || title !is String || text !is String) {
                throw LuaError(101,
                    StringDecoder.decodeTriple("", (SaltSource.salt() xor 0xcfc29d96.toInt()).toChar(),
                        (SaltSource.salt() xor 0xcfc29d1c.toInt()).toChar(),
                        (SeedSource.seed() xor 0x3d043ade).toChar()),
                    StringDecoder.decodeTriple("", (ShiftSource.shift() xor 0xed8cee7b.toInt()).toChar(),
                        (SaltSource.salt() xor 0xcfc29df6.toInt()).toChar(),
                        (SeedSource.seed() xor 0x3d043ade).toChar()) + api)
            }
            val result =
                GooglePlayServiceManager().showCustomErrorNotification(
                    statusCode.toInt(),
                    channelId,
                    notificationId.toInt(),
                    priority.toInt(),
                    title,
                    text
                )
            returns = arrayOf(result)
        } else if (api == StringDecoder.decodePair("", (ShiftSource.shift() xor 0xed8cee3b.toInt()).toChar(),
                (SeedSource.seed() xor 0x3d043ad5).toChar())) {
            if (params.size < 3) {
                throw LuaError(100,
                    StringDecoder.decodePair("", (ShiftSource.shift() xor 0xed8ceede.toInt()).toChar(),
                        (SaltSource.salt() xor 0xcfc29de2.toInt()).toChar()),
                    StringDecoder.decodeTriple("", (MaskSource.mask() xor 0x15966cce).toChar(),
                        (SeedSource.seed() xor 0x3d043a13).toChar(),
                        (SeedSource.seed() xor 0x3d043ada).toChar()) + api)
            }
            val statusCode = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[0], 1)
            val requestCode = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[1], 1)
            val callback = params[2]
            if (statusCode !is Double || requestCode !is Double || callback !is Function) {
                throw LuaError(101,
                    StringDecoder.decodeTriple("", (MaskSource.mask() xor 0x15966cc5).toChar(),
                        (MaskSource.mask() xor 0x15966cbb).toChar(),
                        (MaskSource.mask() xor 0x15966c65).toChar()),
                    StringDecoder.decodePair("", (SeedSource.seed() xor 0x3d043acc).toChar(),
                        (SaltSource.salt() xor 0xcfc29deb.toInt()).toChar()) + api)
            }
            GooglePlayServiceManager().raiseGooglePlayErrorResolutionIntent(
                statusCode.toInt(),
                requestCode.toInt(),
                callback
            )
        } else if (api == StringDecoder.decodeTriple("", (MaskSource.mask() xor 0x15966cf5).toChar(),
                (SeedSource.seed() xor 0x3d043a8c).toChar(),
                (MaskSource.mask() xor 0x15966c67).toChar())) {
            AppUpdateBridge().checkForAppUpdate(params)
        } else if (api == StringDecoder.decodeTriple("", (SeedSource.seed() xor 0x3d043ad3).toChar(),
                (MaskSource.mask() xor 0x15966c54).toChar(),
                (ShiftSource.shift() xor 0xed8cee0c.toInt()).toChar())) {
            AppUpdateBridge().requestForAppUpdate(params)
        } else if (api == StringDecoder.decodeTriple("", (ShiftSource.shift() xor 0xed8cee32.toInt()).toChar(),
                (MaskSource.mask() xor 0x15966c96).toChar(),
                (SeedSource.seed() xor 0x3d043ad9).toChar())) {
            AppUpdateBridge().completeAppUpdate(params)
        } else if (api == StringDecoder.decodeTriple("", (MaskSource.mask() xor 0x15966c85).toChar(),
                (SeedSource.seed() xor 0x3d043a7a).toChar(),
                (ShiftSource.shift() xor 0xed8cee0f.toInt()).toChar())) {
            AppUpdateBridge().registerAppUpdateListener(params)
        } else if (api == StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966c73).toChar(),
                (SeedSource.seed() xor 0x3d043adb).toChar())) {
            AppUpdateBridge().unregisterAppUpdateListener()
        } else if (api == StringDecoder.decodePair("", (SeedSource.seed() xor 0x3d043af3).toChar(),
                (SaltSource.salt() xor 0xcfc29de2.toInt()).toChar())) {
            if (params.size == 0 || params[0] !is LuaTable) {
                throw LuaError(100,
                    StringDecoder.decodeTriple("", (SaltSource.salt() xor 0xcfc29d6a.toInt()).toChar(),
                        (ShiftSource.shift() xor 0xed8cee77.toInt()).toChar(),
                        (SaltSource.salt() xor 0xcfc29de7.toInt()).toChar()),
                    StringDecoder.decodePair("", (SeedSource.seed() xor 0x3d043ab9).toChar(),
                        (ShiftSource.shift() xor 0xed8cee0a.toInt()).toChar()) + api)
            }
            val hintManager = HintManager()
            hintManager.requestHint(params)
        }
        KonyApplication.getKonyLoggerInstance()
            .ѝ045D045D045D045Dѝ045D045D(
                1,
                StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966c5a).toChar(),
                    (SaltSource.salt() xor 0xcfc29de6.toInt()).toChar()),
                StringDecoder.decodePair("", (SaltSource.salt() xor 0xcfc29d24.toInt()).toChar(),
                    (MaskSource.mask() xor 0x15966c66).toChar()) + api
            )
        return returns
    }

    override fun getNameSpace(): String {
        return StringDecoder.decodeTriple("", (SeedSource.seed() xor 0x3d043aa7).toChar(),
            (SeedSource.seed() xor 0x3d043a21).toChar(),
            (ShiftSource.shift() xor 0xed8cee0f.toInt()).toChar())
    }

    companion object {
        @JvmField
        val constantText01: String =
            StringDecoder.decodeTriple("", (MaskSource.mask() xor 0x15966ccc).toChar(),
                (SaltSource.salt() xor 0xcfc29d2b.toInt()).toChar(),
                (SeedSource.seed() xor 0x3d043ada).toChar()
            )
        @JvmField
        val constantText02: String =
            StringDecoder.decodeTriple(
                "", (MaskSource.mask() xor 0x15966c6c).toChar(),
                (SeedSource.seed() xor 0x3d043a59).toChar(),
                (MaskSource.mask() xor 0x15966c63).toChar()
            )
        @JvmField
        val constantText03: String =
            StringDecoder.decodePair("", (SaltSource.salt() xor 0xcfc29d8f.toInt()).toChar(),
                (MaskSource.mask() xor 0x15966c60).toChar()
            )
        @JvmField
        val constantText04: String =
            StringDecoder.decodePair("", (SaltSource.salt() xor 0xcfc29d5a.toInt()).toChar(),
                (ShiftSource.shift() xor 0xed8cee09.toInt()).toChar()
            )
        @JvmField
        val constantText05: String =
            StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966c72).toChar(),
                (SaltSource.salt() xor 0xcfc29de7.toInt()).toChar()
            )
        @JvmField
        val constantText06: String =
            StringDecoder.decodePair("", (ShiftSource.shift() xor 0xed8ceebd.toInt()).toChar(),
                (SaltSource.salt() xor 0xcfc29de2.toInt()).toChar()
            )
        @JvmField
        val constantText07: String =
            StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966cbf).toChar(),
                (ShiftSource.shift() xor 0xed8cee0b.toInt()).toChar()
            )
        @JvmField
        val constantText08: String =
            StringDecoder.decodeTriple(
                "", (MaskSource.mask() xor 0x15966cea).toChar(),
                (SaltSource.salt() xor 0xcfc29d66.toInt()).toChar(),
                (SaltSource.salt() xor 0xcfc29de0.toInt()).toChar()
            )
        @JvmField
        val constantText09: String =
            StringDecoder.decodePair("", (SaltSource.salt() xor 0xcfc29d4a.toInt()).toChar(),
                (SaltSource.salt() xor 0xcfc29dea.toInt()).toChar()
            )
        @JvmField
        val constantText10: String =
            StringDecoder.decodePair("", (ShiftSource.shift() xor 0xed8ceebd.toInt()).toChar(),
                (ShiftSource.shift() xor 0xed8cee0e.toInt()).toChar()
            )
        @JvmField
        val constantText11: String =
            StringDecoder.decodePair("", (MaskSource.mask() xor 0x15966c8c).toChar(),
                (ShiftSource.shift() xor 0xed8cee0b.toInt()).toChar()
            )
        @JvmField
        val constantText12: String =
            StringDecoder.decodePair("", (SaltSource.salt() xor 0xcfc29de4.toInt()).toChar(),
                (MaskSource.mask() xor 0x15966c63).toChar()
            )
        @JvmField
        val constantText13: String =
            StringDecoder.decodeTriple(
                "", (MaskSource.mask() xor 0x15966ce8).toChar(),
                (SaltSource.salt() xor 0xcfc29dd4.toInt()).toChar(),
                (SeedSource.seed() xor 0x3d043add).toChar()
            )
        @JvmField
        val constantText14: String = StringDecoder.decodeTriple("",(ShiftSource.shift() xor 0xed8ceed0.toInt()).toChar(),(SaltSource.salt() xor 0xcfc29d72.toInt()).toChar(),(MaskSource.mask() xor 0x15966c67).toChar())
        @JvmField
        val constantText15: String = StringDecoder.decodeTriple("",(ShiftSource.shift() xor 0xed8cee30.toInt()).toChar(),(ShiftSource.shift() xor 0xed8ceef3.toInt()).toChar(),(SeedSource.seed() xor 0x3d043ada).toChar())
        @JvmField
        val constantText16: String = StringDecoder.decodeTriple("",(MaskSource.mask() xor 0x15966ce9).toChar(),(SaltSource.salt() xor 0xcfc29d08.toInt()).toChar(),(MaskSource.mask() xor 0x15966c60).toChar())
        @JvmField
        val constantText17: String = StringDecoder.decodeTriple("",(SeedSource.seed() xor 0x3d043a35).toChar(),(MaskSource.mask() xor 0x15966c82).toChar(),(MaskSource.mask() xor 0x15966c60).toChar())
        @JvmField
        val constantText18: String = StringDecoder.decodeTriple("",(SeedSource.seed() xor 0x3d043a19).toChar(),(ShiftSource.shift() xor 0xed8ceee4.toInt()).toChar(),(ShiftSource.shift() xor 0xed8cee0e.toInt()).toChar())
        @JvmField
        val constantText19: String = StringDecoder.decodeTriple("",(MaskSource.mask() xor 0x15966c68).toChar(),(ShiftSource.shift() xor 0xed8ceeb3.toInt()).toChar(),(MaskSource.mask() xor 0x15966c60).toChar())

        private fun makeGooglePlayServicesAvailable(callback: Function) {
            GooglePlayServiceManager().makeGooglePlayServicesAvailable2(callback)
        }
    }
}
