/*
 * Callback for one input event, carrying a type code, a name, a data string, a surface count and a
 * jME SoftTextDialogInputListener.
 */
package com.fenrevel.ui.engine;

public interface InputListener {
    public void onInput(int inputType, String name, String data, int numberOfSurfaces, com.jme3.input.controls.SoftTextDialogInputListener trickType);
}
