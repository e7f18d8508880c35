package com.fenrevel.ui;

import com.jme3.input.controls.b_2;

/**
 * Each key event is wrapped as a task for the application rather than passed straight to the
 * handler.
 */
class KeyEventForwarder implements b_2 {
    final PopupInputScreen screen;

    private final b_2 handler;

    KeyEventForwarder(PopupInputScreen screen, b_2 handler) {
        this.screen = screen;
        this.handler = handler;
    }

    @Override
    public void a(final int key, final String text) {
        // Hand the event to the application as a task
        screen.application.a(new InputCallTask(screen, handler, key, text));
    }
}
