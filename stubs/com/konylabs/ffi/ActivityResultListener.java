// Stand-in for the host app runtime's activity result listener.
package com.konylabs.ffi;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
