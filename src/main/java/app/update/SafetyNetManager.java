/*
 * Bridges Google Play Services SafetyNet requests to script callbacks. Each public request stores
 * the caller's success and error functions, checks that Play Services is usable, starts an
 * asynchronous SafetyNet task, and posts the outcome to the Lua handler as a Message. A result
 * travels through sendSuccess under bundle key "key0". A failure goes through handleException and
 * sendError, with the code under "key0" and the message under "key1". The callbacks are fields
 * shared by all requests, so a new request replaces the functions that an earlier pending task
 * will call.
 */
package app.update;

import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.HarmfulAppsData;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.safetynet.SafetyNetStatusCodes;
import com.google.android.gms.tasks.Task;
import com.konylabs.android.KonyApplication;
import com.konylabs.android.KonyMain;
import com.konylabs.api.util.CommonUtil;
import com.konylabs.vm.Function;
import com.konylabs.vm.LuaTable;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.List;

public class SafetyNetManager {
    private static final String logTag = "KonySafetyNetApiManager";
    /**
     * Set at the start of every public request and read only when a task completes, so the most
     * recently stored pair receives the result.
     */
    private Function successCallback = null;
    private Function errorCallback = null;
    /**
     * Created when the manager is constructed, so KonyMain must already provide an application
     * context at that point.
     */
    private SafetyNetClient client = SafetyNet.getClient(KonyMain.getAppContext());

    /**
     * Methods expects String api key
     * and nonce and in return asynchronously requests a signed attestation result.
     * Calls success({data}) onSuccess and error({errorCode}, {errorMessage})onFailure
     */
    public void attest(String apiKeyString, String nonceString, Function success,
                       Function error){
        this.successCallback = success;
        this.errorCallback = error;
        // When this returns false, the error callback has already been sent a code and message, no
        // task is started, and success never fires.
        if(!isPlayServicesAvailable()) {
            return;
        }
        // The nonce is turned into bytes with the platform default charset, and the API key string
        // is passed as the second argument.
        Task<SafetyNetApi.AttestationResponse> task = client
                .attest(nonceString.getBytes(), apiKeyString);

        task.addOnSuccessListener(value -> {
            // Only the JWS result string is forwarded; nothing else from the response reaches the
            // script.
            sendSuccess(value.getJwsResult());
        });

        task.addOnFailureListener(e -> {
            handleException(e);
        });
    }

    /**
     * The method checks if the SafetyNet Verify Apps feature is enabled.
     * View the result with success({data}) onSuccess
     * and error({errorCode}, {errorMessage}) onFailure
     */
    public void checkVerifyAppsEnabled(Function success, Function error){
        this.successCallback = success;
        this.errorCallback = error;
        if(!isPlayServicesAvailable()) {
            return;
        }

        Task<SafetyNetApi.VerifyAppsUserResponse> task = client
                .isVerifyAppsEnabled();

        // One completion listener handles both outcomes; on success only the boolean flag is
        // forwarded.
        task.addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                boolean status = task1.getResult().isVerifyAppsEnabled();
                sendSuccess(status);
            } else {
                handleException(task.getException());
            }

        });
    }
    /**
     * The method requests enabling the SafetyNet Verify Apps feature.
     * View the resulting state with success({data}) onSuccess
     * and error({errorCode}, {errorMessage}) onFailure
     */
    public void enableVerifyApps(Function success, Function error){
        this.successCallback = success;
        this.errorCallback = error;
        if(!isPlayServicesAvailable()) {
            return;
        }

        Task<SafetyNetApi.VerifyAppsUserResponse> task = client
                .enableVerifyApps();

        // The forwarded boolean is the Verify Apps state reported once the request completes, not
        // whether the request itself was accepted.
        task.addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                boolean status = task1.getResult().isVerifyAppsEnabled();
                sendSuccess(status);
            } else {
                handleException(task.getException());
            }

        });
    }

    /**
     * The method lists the potentially harmful apps installed on the device.
     * View the result with success({data}) onSuccess
     * and error({errorCode}, {errorMessage}) onFailure
     */
    public void listHarmfulApps(Function success, Function error){
        this.successCallback = success;
        this.errorCallback = error;
        if(!isPlayServicesAvailable()) {
            return;
        }

        // Built before the task starts, so a null response or an empty list still yields a success
        // call with an empty table.
        LuaTable table = new LuaTable();
        Task<SafetyNetApi.HarmfulAppsResponse> task = client.listHarmfulApps();
        task.addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                SafetyNetApi.HarmfulAppsResponse result = task1.getResult();
                List<HarmfulAppsData> list = result != null ? result.getHarmfulAppsList() : null;
                if (list != null && !list.isEmpty()) {
                    for (HarmfulAppsData data : list) {
                        LuaTable localTable = new LuaTable();
                        // The category is resolved by passing the VerifyAppsConstants class name
                        // and the numeric category with false; a null result is replaced below.
                        String category = CommonUtil.Ч0427Ч04270427ЧЧ0427("com.google.android.gms.safetynet.VerifyAppsConstants",
                                data.apkCategory, false);
                        String packageName = data.apkPackageName;
                        // The digest bytes are Base64-encoded with NO_WRAP, so each hash is a
                        // single-line string.
                        String sha = Base64.encodeToString(data.apkSha256, Base64.NO_WRAP);
                        if (category == null) {
                            category = "Unknown APK Category";
                        }

                        localTable.setTable("apkCategory", category);
                        localTable.setTable("apkPackageName", packageName);
                        localTable.setTable("apkSha256", sha);
                        // One row is appended per reported app, in list order.
                        table.add(localTable);
                    }
                }
                sendSuccess(table);
            } else {
                handleException(task.getException());
            }
        });
    }

    private boolean isPlayServicesAvailable() {
        boolean available = false;
        AbstractMap.SimpleEntry status = getPlayServicesStatus();
        // The GMS base client library is not linked
        if((Integer)status.getKey() == GmsErrorCodes.GMS_NOT_LINKED) {
            sendError((Integer)status.getKey(), (String)status.getValue());

        } else if((Integer)status.getKey() != ConnectionResult.SUCCESS) {
            sendError((Integer)status.getKey(), (String)status.getValue());
        } else {
            available = true;
        }
        return available;
    }

    public void sendSuccess(Object data) {
        Bundle bundle = new Bundle(1);
        // The cast requires a Serializable value; the callers here pass a String, a boxed boolean
        // or a LuaTable.
        bundle.putSerializable("key0", (Serializable) data);
        Message message = Message.obtain();
        // This uses the same what value as sendError; the handler is given the callback to run
        // through obj.
        message.what = 1;
        message.obj = this.successCallback;
        message.setData(bundle);
        KonyMain.getLuaHandler().sendMessage(message);
    }

    public void handleException(Exception exception) {
        // Stays the generic ERROR code unless the exception is an ApiException carrying its own
        // status code.
        int errorCode = SafetyNetStatusCodes.ERROR;
        String errorMessage;
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            errorCode = apiException.getStatusCode();
        }
        // The message is looked up by passing the SafetyNetStatusCodes class name and the code
        // with true; a null result falls back to the exception's message, then to "Unknown Error".
        errorMessage = CommonUtil.Ч0427Ч04270427ЧЧ0427("com.google.android.gms.safetynet.SafetyNetStatusCodes", errorCode, true);
        if (errorMessage == null) {
            errorMessage = exception.getMessage()!=null ? exception.getMessage() : "Unknown Error";
        }
        sendError( errorCode, errorMessage);
    }

    public void sendError(int errorCode, String errorMessage) {
        // Without an error callback, errors are dropped silently.
        if (this.errorCallback != null) {
            Bundle bundle = new Bundle(2);
            bundle.putSerializable("key0", errorCode);
            bundle.putSerializable("key1", errorMessage);

            Message message = Message.obtain();

            message.what = 1;
            message.obj = this.errorCallback;
            message.setData(bundle);

            KonyMain.getLuaHandler().sendMessage(message);
        }
    }

    private AbstractMap.SimpleEntry getPlayServicesStatus() {
        // Stays -1 only when a general Exception is caught; in that case the message is that
        // exception's message, which may be null.
        int gmsStatusCode = -1;
        String gmsStatusMessage;
        try {
            gmsStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(KonyMain.getAppContext());
            gmsStatusMessage = GoogleApiAvailability.getInstance().getErrorString(gmsStatusCode);

        } catch (NoClassDefFoundError e) {
            // Caught separately because NoClassDefFoundError is an Error, which the Exception
            // clause below would not catch.
            gmsStatusCode = GmsErrorCodes.GMS_NOT_LINKED;
            gmsStatusMessage = "GMS base client library is not linked with application";

            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0, logTag, gmsStatusMessage);
        } catch (Exception e) {
            gmsStatusMessage = e.getMessage();
            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0, logTag, gmsStatusMessage);
        }

        // The key holds the integer code and the value holds the message; isPlayServicesAvailable
        // casts them back.
        AbstractMap.SimpleEntry gmsStatus = new AbstractMap.SimpleEntry(gmsStatusCode, gmsStatusMessage);
        return gmsStatus;
    }
}
