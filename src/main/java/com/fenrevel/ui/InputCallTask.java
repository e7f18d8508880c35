/*
 * Callable that passes one soft-text result to a handler and then closes the popup input screen;
 * KeyEventForwarder queues it on the application.
 */
package com.fenrevel.ui;

import com.jme3.input.controls.SoftTextDialogInputListener;
import java.util.concurrent.Callable;

class InputCallTask implements Callable {
  final PopupInputScreen screen;
    private int code;
    private SoftTextDialogInputListener handler;
    private String text;

    public InputCallTask(PopupInputScreen screen, SoftTextDialogInputListener handler, int code, String text) {
        this.screen = screen;
        this.code = code;
        this.handler = handler;
        this.text = text;
    }

    @Override
    public Object call() {
        // The handler runs before exit, so it receives the text while the screen is still open.
        handler.onSoftText(code, text);
        screen.exit();
        // Nothing is returned; the task is used only for its side effects.
        return null;
    }
}
