/*
 * Sits between the soft text dialog and the real handler, wrapping each result in an
 * InputCallTask.
 */
package com.fenrevel.ui;

import com.jme3.input.controls.SoftTextDialogInputListener;

class KeyEventForwarder implements SoftTextDialogInputListener {
    final PopupInputScreen screen;

    private final SoftTextDialogInputListener handler;

    KeyEventForwarder(PopupInputScreen screen, SoftTextDialogInputListener handler) {
        this.screen = screen;
        this.handler = handler;
    }

    /**
     * Application.enqueue defers the callable to the application's update thread, so the handler
     * and exit run there rather than on the calling thread.
     */
    @Override
    public void onSoftText(final int key, final String text) {
        // Hand the event to the application as a task
        screen.app.enqueue(new InputCallTask(screen, handler, key, text));
    }
}
