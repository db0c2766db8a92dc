// Stand-in for the host app runtime's application and its logger: only the members this library calls.
package com.konylabs.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class KonyApplication extends Application {
    private static Context appContext;
    private static final KonyLogger logger = new KonyLogger();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static KonyLogger getKonyLoggerInstance() {
        return logger;
    }

    public static class KonyLogger {
        /** Writes to the Android log; levels 0 to 3 are debug, info, warn and error. */
        public void ѝ045D045D045D045Dѝ045D045D(int level, String tag, String message) {
            Log.println(Log.DEBUG + level, tag, String.valueOf(message));
        }
    }
}
