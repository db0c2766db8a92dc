/*
 * Exposes a script-callable library that routes calls by method name to one of four operations.
 * Each operation checks the argument count and runtime types, then passes the cast arguments to a
 * newly created SafetyNetManager. A failed check writes a log entry and throws a LuaError whose
 * code, from 100 to 111, identifies that check. No instance state is kept between calls: the
 * string constants are static and each dispatch builds its own manager.
 */
package app.update;

import com.konylabs.android.KonyApplication;
import com.konylabs.libintf.JSLibrary;
import com.konylabs.vm.Function;
import com.konylabs.vm.LuaError;

/**
 * The runtime calls execute with a method name and an argument array, and calls getNameSpace for
 * the namespace. All decoded constants are static, so they are computed once, when the class is
 * initialised.
 */
public class KonyBridgeLibrary extends JSLibrary {

    /**
     * Always returns null, so any outcome must reach the caller through the Function arguments or
     * a thrown LuaError. A name that matches no branch falls through to that null without logging
     * or throwing, and its parameters are never read.
     */
    @Override
    public Object[] execute(String methodName, Object[] parameters) {
        // Each branch compares by reference with ==, not equals. A branch matches only when its
        // decoded constant is the same canonical instance that intern() returns here. A null
        // methodName throws a NullPointerException here, before any branch is tried.
        String interned = methodName.intern();

        // --- ATTESTATION ---
        // Expects two strings followed by two callbacks
        if (interned == StringDecoder.decode("", (char)(CharKeySourceA.key() ^ 0x15966c7a), (char)(CharKeySourceD.key() ^ 0xed8cee0e))) {
            // Four arguments are required: two Strings, then two Functions. Extra trailing
            // arguments pass the check and are ignored. A null parameters array would throw a
            // NullPointerException here, since length is read without a guard.
            if (parameters.length < 4) {
                // Every failure path uses the same shape: a log call with first argument 1 and two
                // decoded strings, then a LuaError with a distinct numeric code. To keep failures
                // distinguishable when adding a check, use a new code rather than reuse one.
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decode("", (char)(CharKeySourceC.key() ^ 0x3d043a95), (char)(CharKeySourceD.key() ^ 0xed8cee0b)),
                        StringDecoder.decode("", (char)(CharKeySourceC.key() ^ 0x3d043ae7), (char)(CharKeySourceD.key() ^ 0xed8cee09)));
                // Code 100 means too few arguments for this branch. The throw stops execution
                // before any index below is read, so the later instanceof checks can't overrun the
                // array.
                throw new LuaError(100, StringDecoder.decodeWith("", (char)(CharKeySourceC.key() ^ 0x3d043a63), (char)(CharKeySourceD.key() ^ 0xed8ceee6), (char)(CharKeySourceC.key() ^ 0x3d043add)),
                        StringDecoder.decodeWith("", (char)(CharKeySourceC.key() ^ 0x3d043a37), (char)(CharKeySourceC.key() ^ 0x3d043a6a), (char)(CharKeySourceA.key() ^ 0x15966c62)));
            }

            // Verify idx 0
            if (!(parameters[0] instanceof String)) {
                // A null element fails instanceof, so a missing first argument is reported here
                // with code 101 rather than failing later as a cast error.
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decode("", (char)(CharKeySourceB.key() ^ 0xcfc29d9c), (char)(CharKeySourceA.key() ^ 0x15966c65)),
                        StringDecoder.decodeWith("", (char)(CharKeySourceD.key() ^ 0xed8cee24), (char)(CharKeySourceC.key() ^ 0x3d043a07), (char)(CharKeySourceB.key() ^ 0xcfc29de7)));
                throw new LuaError(101, StringDecoder.decodeWith("", (char)(CharKeySourceD.key() ^ 0xed8cee86), (char)(CharKeySourceA.key() ^ 0x15966c0e), (char)(CharKeySourceC.key() ^ 0x3d043adf)),
                        StringDecoder.decode("", (char)(CharKeySourceC.key() ^ 0x3d043ac7), (char)(CharKeySourceB.key() ^ 0xcfc29de3)));
            }

            // Verify idx 1
            if (!(parameters[1] instanceof String)) {
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodeWith("", (char)(CharKeySourceD.key() ^ 0xed8ceec9), (char)(CharKeySourceD.key() ^ 0xed8ceeb0), (char)(CharKeySourceD.key() ^ 0xed8cee09)),
                        StringDecoder.decodeWith("", (char)(CharKeySourceD.key() ^ 0xed8ceed8), (char)(CharKeySourceB.key() ^ 0xcfc29d0e), (char)(CharKeySourceC.key() ^ 0x3d043ade)));
                throw new LuaError(102, StringDecoder.decodeWith("", (char)(CharKeySourceC.key() ^ 0x3d043ad7), (char)(CharKeySourceA.key() ^ 0x15966c44), (char)(CharKeySourceB.key() ^ 0xcfc29de6)),
                        StringDecoder.decode("", (char)(CharKeySourceA.key() ^ 0x15966c0e), (char)(CharKeySourceC.key() ^ 0x3d043ad4)));
            }

            // Verify idx 2
            if (!(parameters[2] instanceof Function)) {
                // Indices 2 and 3 must be Functions, checked separately so that code 103 and code
                // 104 tell the caller which callback was wrong.
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodeWith("", (char)(CharKeySourceC.key() ^ 0x3d043ada), (char)(CharKeySourceA.key() ^ 0x15966ca3), (char)(CharKeySourceC.key() ^ 0x3d043adc)),
                        StringDecoder.decode("", (char)(CharKeySourceD.key() ^ 0xed8ceeda), (char)(CharKeySourceC.key() ^ 0x3d043adb)));
                throw new LuaError(103, StringDecoder.decode("", (char)(CharKeySourceA.key() ^ 0x15966ca0), (char)(CharKeySourceD.key() ^ 0xed8cee0d)),
                        StringDecoder.decode("", (char)(CharKeySourceC.key() ^ 0x3d043a25), (char)(CharKeySourceA.key() ^ 0x15966c66)));
            }

            // Verify idx 3
            if (!(parameters[3] instanceof Function)) {
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decode("", (char)(CharKeySourceD.key() ^ 0xed8cee43), (char)(CharKeySourceA.key() ^ 0x15966c68)),
                        StringDecoder.decodeWith("", (char)(CharKeySourceD.key() ^ 0xed8cee44), (char)(CharKeySourceB.key() ^ 0xcfc29d01), (char)(CharKeySourceB.key() ^ 0xcfc29de4)));
                throw new LuaError(104, StringDecoder.decode("", (char)(CharKeySourceA.key() ^ 0x15966c49), (char)(CharKeySourceD.key() ^ 0xed8cee07)),
                        StringDecoder.decode("", (char)(CharKeySourceC.key() ^ 0x3d043a66), (char)(CharKeySourceA.key() ^ 0x15966c62)));
            }

            // Runs only after all five checks pass, so the casts below can't throw
            // ClassCastException. A new manager per call means nothing is shared between
            // concurrent calls through this library.
            SafetyNetManager manager = new SafetyNetManager();
            // Arguments are passed in their original order: both Strings first, then both
            // Functions. The manager's signature must keep that order, or the callbacks will be
            // swapped.
            manager.attest(
                    (String) parameters[0],
                    (String) parameters[1],
                    (Function) parameters[2],
                    (Function) parameters[3]
            );
        }

        // --- VERIFY APPS STATUS ---
        else if (interned == StringDecoder.decodeWith("", (char)(CharKeySourceA.key() ^ 0x15966ccb), (char)(CharKeySourceD.key() ^ 0xed8ceeb5), (char)(CharKeySourceC.key() ^ 0x3d043ade))) {
            // Needs two arguments, both Functions. Example: a call with one Function gets code
            // 105; a call with two arguments where the second is a String passes this check and
            // then fails below with code 106.
            if (parameters.length < 2) {
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodeWith("", (char)(CharKeySourceB.key() ^ 0xcfc29de4), (char)(CharKeySourceC.key() ^ 0x3d043a86), (char)(CharKeySourceB.key() ^ 0xcfc29de2)),
                        StringDecoder.decode("", (char)(CharKeySourceC.key() ^ 0x3d043a23), (char)(CharKeySourceD.key() ^ 0xed8cee07)));
                throw new LuaError(105, StringDecoder.decode("", (char)(CharKeySourceD.key() ^ 0xed8cee33), (char)(CharKeySourceA.key() ^ 0x15966c67)),
                        StringDecoder.decode("", (char)(CharKeySourceA.key() ^ 0x15966c09), (char)(CharKeySourceB.key() ^ 0xcfc29de2)));
            }

            // One combined check covers both callbacks, so code 106 doesn't say which argument was
            // wrong.
            if (!(parameters[0] instanceof Function) || !(parameters[1] instanceof Function)) {
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodeWith("", (char)(CharKeySourceD.key() ^ 0xed8cee62), (char)(CharKeySourceA.key() ^ 0x15966c55), (char)(CharKeySourceB.key() ^ 0xcfc29de2)),
                        StringDecoder.decodeWith("", (char)(CharKeySourceA.key() ^ 0x15966c87), (char)(CharKeySourceD.key() ^ 0xed8ceec8), (char)(CharKeySourceC.key() ^ 0x3d043ad8)));
                throw new LuaError(106, StringDecoder.decodeWith("", (char)(CharKeySourceB.key() ^ 0xcfc29d13), (char)(CharKeySourceB.key() ^ 0xcfc29de3), (char)(CharKeySourceA.key() ^ 0x15966c62)),
                        StringDecoder.decode("", (char)(CharKeySourceC.key() ^ 0x3d043a93), (char)(CharKeySourceA.key() ^ 0x15966c66)));
            }

            // Built the same way as the other branches; the two Functions are handed over in the
            // order they arrived.
            SafetyNetManager manager = new SafetyNetManager();
            manager.checkVerifyAppsEnabled(
                    (Function) parameters[0],
                    (Function) parameters[1]
            );
        }

        // --- ENABLE VERIFY APPS ---
        else if (interned == StringDecoder.decodeWith("", (char)(CharKeySourceD.key() ^ 0xed8cee8b), (char)(CharKeySourceB.key() ^ 0xcfc29dc8), (char)(CharKeySourceD.key() ^ 0xed8cee0b))) {
            // Same two-Function contract as the previous branch: code 107 for too few arguments,
            // code 108 for a wrong type.
            if (parameters.length < 2) {
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodeWith("", (char)(CharKeySourceA.key() ^ 0x15966cfc), (char)(CharKeySourceD.key() ^ 0xed8ceecb), (char)(CharKeySourceC.key() ^ 0x3d043adb)),
                        StringDecoder.decode("", (char)(CharKeySourceB.key() ^ 0xcfc29d3e), (char)(CharKeySourceB.key() ^ 0xcfc29de6)));
                throw new LuaError(107, StringDecoder.decode("", (char)(CharKeySourceB.key() ^ 0xcfc29d7a), (char)(CharKeySourceC.key() ^ 0x3d043adb)),
                        StringDecoder.decode("", (char)(CharKeySourceA.key() ^ 0x15966cab), (char)(CharKeySourceD.key() ^ 0xed8cee0e)));
            }

            // As above, a single check covers both indices, so one code serves both positions.
            if (!(parameters[0] instanceof Function) || !(parameters[1] instanceof Function)) {
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decode("", (char)(CharKeySourceC.key() ^ 0x3d043a11), (char)(CharKeySourceD.key() ^ 0xed8cee0b)),
                        StringDecoder.decodeWith("", (char)(CharKeySourceC.key() ^ 0x3d043a2b), (char)(CharKeySourceA.key() ^ 0x15966ce7), (char)(CharKeySourceA.key() ^ 0x15966c66)));
                throw new LuaError(108, StringDecoder.decodeWith("", (char)(CharKeySourceB.key() ^ 0xcfc29d29), (char)(CharKeySourceB.key() ^ 0xcfc29d32), (char)(CharKeySourceD.key() ^ 0xed8cee0d)),
                        StringDecoder.decodeWith("", (char)(CharKeySourceA.key() ^ 0x15966c5c), (char)(CharKeySourceC.key() ^ 0x3d043af9), (char)(CharKeySourceA.key() ^ 0x15966c65)));
            }

            // Only the two validated callbacks are passed on. Any further elements in parameters
            // are not read.
            SafetyNetManager manager = new SafetyNetManager();
            manager.enableVerifyApps(
                    (Function) parameters[0],
                    (Function) parameters[1]
            );
        }

        // --- LIST HARMFUL APPS ---
        else if (interned == StringDecoder.decodeWith("", (char)(CharKeySourceB.key() ^ 0xcfc29dfe), (char)(CharKeySourceC.key() ^ 0x3d043aff), (char)(CharKeySourceC.key() ^ 0x3d043adb))) {
            // Also takes two Functions, but unlike the two branches above it checks each index on
            // its own. Code 109 is for count, 110 for index 0 and 111 for index 1.
            if (parameters.length < 2) {
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodeWith("", (char)(CharKeySourceC.key() ^ 0x3d043a4f), (char)(CharKeySourceC.key() ^ 0x3d043ad7), (char)(CharKeySourceA.key() ^ 0x15966c60)),
                        StringDecoder.decode("", (char)(CharKeySourceC.key() ^ 0x3d043aa5), (char)(CharKeySourceC.key() ^ 0x3d043adb)));
                throw new LuaError(109, StringDecoder.decodeWith("", (char)(CharKeySourceC.key() ^ 0x3d043a5e), (char)(CharKeySourceB.key() ^ 0xcfc29d02), (char)(CharKeySourceA.key() ^ 0x15966c62)),
                        StringDecoder.decode("", (char)(CharKeySourceD.key() ^ 0xed8cee2a), (char)(CharKeySourceC.key() ^ 0x3d043ada)));
            }

            // Checked before index 1, so when both arguments are wrong the caller sees code 110.
            if (!(parameters[0] instanceof Function)) {
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodeWith("", (char)(CharKeySourceD.key() ^ 0xed8cee22), (char)(CharKeySourceC.key() ^ 0x3d043a84), (char)(CharKeySourceC.key() ^ 0x3d043ade)),
                        StringDecoder.decode("", (char)(CharKeySourceC.key() ^ 0x3d043a64), (char)(CharKeySourceD.key() ^ 0xed8cee0e)));
                throw new LuaError(110, StringDecoder.decode("", (char)(CharKeySourceB.key() ^ 0xcfc29d12), (char)(CharKeySourceC.key() ^ 0x3d043add)),
                        StringDecoder.decode("", (char)(CharKeySourceD.key() ^ 0xed8ceead), (char)(CharKeySourceC.key() ^ 0x3d043ade)));
            }

            // Reached only when index 0 is already a Function.
            if (!(parameters[1] instanceof Function)) {
                KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decode("", (char)(CharKeySourceA.key() ^ 0x15966cef), (char)(CharKeySourceC.key() ^ 0x3d043adf)),
                        StringDecoder.decodeWith("", (char)(CharKeySourceB.key() ^ 0xcfc29d9a), (char)(CharKeySourceC.key() ^ 0x3d043a19), (char)(CharKeySourceA.key() ^ 0x15966c65)));
                throw new LuaError(111, StringDecoder.decode("", (char)(CharKeySourceB.key() ^ 0xcfc29d65), (char)(CharKeySourceB.key() ^ 0xcfc29de7)),
                        StringDecoder.decode("", (char)(CharKeySourceD.key() ^ 0xed8cee69), (char)(CharKeySourceB.key() ^ 0xcfc29de5)));
            }

            SafetyNetManager manager = new SafetyNetManager();
            // The last branch. When a call completes here or in any branch above, control drops to
            // the shared return below.
            manager.listHarmfulApps(
                    (Function) parameters[0],
                    (Function) parameters[1]
            );
        }

        // Shared exit for every successful dispatch and for an unmatched name.
        return null;
    }

    // Encoded constants, decoded when the class is loaded
    public static final String decodedTextA = StringDecoder.decode("", (char)(CharKeySourceD.key() ^ 0xed8ceed3), (char)(CharKeySourceB.key() ^ 0xcfc29de1));

    /**
     * Public, so other classes can read it. It is decoded once during class initialisation, and
     * the result is kept for the life of the class.
     */
    public static final String decodedTextB = StringDecoder.decodeWith("", (char)(CharKeySourceC.key() ^ 0x3d043a6f), (char)(CharKeySourceA.key() ^ 0x15966ca1), (char)(CharKeySourceD.key() ^ 0xed8cee08));

    public static final String decodedTextC = StringDecoder.decodeWith("", (char)(CharKeySourceD.key() ^ 0xed8cee83), (char)(CharKeySourceD.key() ^ 0xed8ceecd), (char)(CharKeySourceA.key() ^ 0x15966c61));

    /**
     * Private constants, decoded at class initialisation like the public ones above, in
     * declaration order.
     */
    private static final String decodedTextD = StringDecoder.decodeWith("", (char)(CharKeySourceB.key() ^ 0xcfc29dfa), (char)(CharKeySourceB.key() ^ 0xcfc29d81), (char)(CharKeySourceC.key() ^ 0x3d043ad9));
    private static final String decodedTextE = StringDecoder.decodeWith("", (char)(CharKeySourceB.key() ^ 0xcfc29dd3), (char)(CharKeySourceA.key() ^ 0x15966c57), (char)(CharKeySourceC.key() ^ 0x3d043adf));

    /**
     * The runtime uses this namespace to group the methods handled by execute.
     */
    @Override
    public String getNameSpace() {
        // Decodes again on each call, so each call may return a new String object. Compare the
        // result with equals, not ==.
        return StringDecoder.decode("", (char)(CharKeySourceC.key() ^ 0x3d043a68), (char)(CharKeySourceB.key() ^ 0xcfc29de3));
    }
}
