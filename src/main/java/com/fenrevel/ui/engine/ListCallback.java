/*
 * Callback that receives a list of strings in a single accept call.
 */
package com.fenrevel.ui.engine;

import java.util.List;

public interface ListCallback {
    public void accept(List<String> strings);
}
