// Stand-in for the host app runtime's script library base class.
package com.konylabs.libintf;

public abstract class JSLibrary {
    public abstract Object[] execute(String methodName, Object[] params);

    public abstract String getNameSpace();
}
