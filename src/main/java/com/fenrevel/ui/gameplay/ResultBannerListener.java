/*
 * Toggle listener for the result banner. Selecting it asks the banner's screen to collect the
 * reward, while deselecting and activation do nothing.
 */
package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ResultBannerListener
implements ToggleListener {
    final ResultBanner banner;

    ResultBannerListener(ResultBanner resultBanner) {
        this.banner = resultBanner;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onToggle(boolean selected) {
        if (selected) {
            this.banner.screen.collectReward();
        }
    }
}
