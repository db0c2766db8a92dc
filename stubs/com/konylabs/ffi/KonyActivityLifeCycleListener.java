// Stand-in for the host app runtime's activity life cycle listener; this library overrides none of it.
package com.konylabs.ffi;

public abstract class KonyActivityLifeCycleListener {
}
