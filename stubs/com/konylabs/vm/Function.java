// Stand-in for the host app runtime's script function: only the member this library calls.
package com.konylabs.vm;

public interface Function {
    Object[] execute(Object[] args);
}
