// Stand-in for the host app runtime's main activity: only the members this library calls.
package com.konylabs.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.konylabs.ffi.ActivityResultListener;
import com.konylabs.vm.Function;

import java.util.HashMap;

public class KonyMain extends Activity {
    public static final int HINT_REQUEST_CODE = 3000;

    private static KonyMain resumed;
    private final HashMap<Integer, ActivityResultListener> resultListeners = new HashMap<>();

    @Override
    protected void onResume() {
        super.onResume();
        resumed = this;
    }

    @Override
    protected void onPause() {
        if (resumed == this) {
            resumed = null;
        }
        super.onPause();
    }

    public static KonyMain getActContext() {
        return resumed;
    }

    public static KonyMain getActivityContext() {
        return resumed;
    }

    public static Context getAppContext() {
        return KonyApplication.getAppContext();
    }

    public static boolean isNetworkActive() {
        ConnectivityManager manager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Runs message.obj, a Function, with the bundle's key0, key1, ... as its arguments. */
    public static Handler getLuaHandler() {
        return new Handler(Looper.getMainLooper(), message -> {
            Bundle data = message.getData();
            Object[] args = new Object[data.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = data.get("key" + i);
            }
            ((Function) message.obj).execute(args);
            return true;
        });
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static String getAppIconName() {
        Context context = getAppContext();
        return context.getResources().getResourceEntryName(context.getApplicationInfo().icon);
    }

    /** A null listener removes the one registered for the request code. */
    public void registerActivityResultListener(int requestCode, ActivityResultListener listener) {
        if (listener == null) {
            resultListeners.remove(requestCode);
        } else {
            resultListeners.put(requestCode, listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
