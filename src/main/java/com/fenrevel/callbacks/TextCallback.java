/*
 * Two-method callback: one method receives a string, the other takes no arguments.
 */
package com.fenrevel.callbacks;

public interface TextCallback {
    void onTextInput(String text);
    void onConfirm();
}
