/*
 * Callback that receives one Direction value per onDirection call.
 */
package com.fenrevel.ui.engine;

public interface DirectionListener {
    public void onDirection(Direction direction);
}
