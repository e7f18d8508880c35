package com.fenrevel.ui;

import com.jme3.input.controls.b_2;
import java.util.concurrent.Callable;

class InputCallTask implements Callable {
  final PopupInputScreen screen;
    private int code;
    private b_2 handler;
    private String text;

    public InputCallTask(PopupInputScreen screen, b_2 handler, int code, String text) {
        this.screen = screen;
        this.code = code;
        this.handler = handler;
        this.text = text;
    }

    @Override
    public Object call() {
        // The handler runs first and the screen closes after it, once per event. There is no
        // result, so the task returns null.
        handler.a(code, text);
        screen.close();
        return null;
    }
}
