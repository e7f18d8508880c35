package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

/**
 * Loading caption and progress bar, both centered on this element's x = 0. showAfterDelay() shows
 * them after a 1.5 second delay, which hide() cancels.
 */
public class LoadingProgress extends Element {

    private ProgressBar progressBar;

    private AtlasLoader spriteFactory;

    private com.jme3.asset.AssetManager assetManager;

    private boolean showPending = false;

    private float elapsedTime;

    private boolean keepHidden = false;

    public LoadingProgress(final com.jme3.asset.AssetManager assetManager, AtlasLoader spriteFactory) {
        this.assetManager = assetManager;
        this.spriteFactory = spriteFactory;

        // x = -20% and width = 40% of the screen put the label's center on x = 0, which matches
        // the progress bar.
        Label label = new Label(Localizer.uiString("LOADING"), widthPercent(-20), heightPercent(5), widthPercent(40), heightPercent(20), FontFactory.loadFont(assetManager, FontSize.MEDIUM));
        label.setHorizontalAlign(HorizontalAlignment.CENTER);
        label.setVerticalAlign(VerticalAlignment.BOTTOM);
        label.setColor(Colors.skyBlue());
        attachChild(label);

        progressBar = new ProgressBar();
        progressBar.setTrack(spriteFactory.getSprite("stats_level_container", assetManager));
        progressBar.setStartCap(spriteFactory.getSprite("statsbar_blue_rounded_left", assetManager));
        progressBar.setEndCap(spriteFactory.getSprite("statsbar_blue_rounded_right", assetManager));
        progressBar.setFill(spriteFactory.getSprite("statsbar_blue_mid", assetManager));

        progressBar.setSecondaryStartCap(spriteFactory.getSprite("statsbar_blue_rounded_left", assetManager));
        progressBar.setSecondaryFill(spriteFactory.getSprite("statsbar_blue_mid", assetManager));
        progressBar.setSecondaryEndCap(spriteFactory.getSprite("statsbar_blue_rounded_right", assetManager));

        progressBar.setWidth(widthPercent(15));
        progressBar.setHeight(heightPercent(5));
        progressBar.setAnimationDuration(0.75f);
        // Shifting by half its width centers the bar on x = 0; a bar 15% of the screen wide starts
        // at -7.5%.
        progressBar.setLocalTranslation(-0.5f * progressBar.getWidth(), 0, 0);
        progressBar.setProgress(0.5f);
        attachChild(progressBar);
        setCullHint(com.jme3.scene.Spatial.CullHint.Always);
    }

    public void setProgress(float progress) {
        if (progressBar != null) {
            progressBar.setProgressAnimated(progress);
        }
    }

    public void showAfterDelay() {
        showProgress(false);
    }

    /**
     * Progress is reset to 0 in both cases. Only the delayed path waits for updateOpacity() to
     * finish the show.
     */
    public void showProgress(boolean immediate) {
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        if (immediate) {
            setCullHint(com.jme3.scene.Spatial.CullHint.Never);
        } else {
            elapsedTime = 0;
            showPending = true;
            keepHidden = false;
        }
    }

    public void hide() {
        // Cancels the pending show, so a delay that is already running ends without showing this
        // element.
        keepHidden = true;
        setCullHint(com.jme3.scene.Spatial.CullHint.Always);
    }

    @Override
    public float getWidth() {
        if (progressBar != null) {
            return progressBar.getWidth();
        }
        return 0;
    }

    @Override
    public void updateOpacity(float t) {
        // t accumulates until it reaches 1.5 seconds, and the check runs before adding. The show
        // therefore happens on the first update after the threshold, and only if hide() was not
        // called in the meantime.
        if (showPending) {
            if (elapsedTime >= 1.5f) {
                showPending = false;
                if (!keepHidden) {
                    setCullHint(com.jme3.scene.Spatial.CullHint.Never);
                }
            } else {
                elapsedTime += t;
            }
        }
    }

}
