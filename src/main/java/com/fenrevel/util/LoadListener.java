/*
 * Receives one asset load's result object, or notice that the load failed.
 */
package com.fenrevel.util;

public interface LoadListener {

    void onLoaded(Object result);

    void onFailure();
}
