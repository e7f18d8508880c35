/*
 * Callback that Tween.update runs after onFinish whenever the tween reports it is finished.
 */
package com.fenrevel.ui.engine.animation;

public interface CompletionListener {
    void onComplete();
}
