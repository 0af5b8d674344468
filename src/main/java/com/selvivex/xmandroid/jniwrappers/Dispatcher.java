/*
 * Single-method contract for running a job supplied as a VoidStdFunction.
 */
package com.selvivex.xmandroid.jniwrappers;

import com.selvivex.xmandroid.jniwrappers.models.VoidStdFunction;

public interface Dispatcher {
    void dispatchJob(VoidStdFunction job);
}
