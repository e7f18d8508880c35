/*
 * Owns one three-button, one two-button and one one-button dialog, adds them to the ScreenManager
 * once, and reuses them. Each show call fills in the texts and stores the caller's listener in a
 * package-visible field. It then attaches a reporting listener that forwards to that field, sets
 * the cull hint to Never, and places the dialog one unit in z above the top screen. Each hide call
 * sets the cull hint to Always and detaches the dialog's listener. initDialogs must run before any
 * show or hide call, because those use the dialog fields directly.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.element.OneChoiceDialog;
import com.fenrevel.ui.engine.element.TierColor;
import com.fenrevel.ui.engine.element.ThreeChoiceDialog;
import com.fenrevel.ui.engine.element.TwoChoiceDialog;
import com.fenrevel.ui.engine.element.listener.CountListener;

public class DialogManager {
    private ThreeChoiceDialog threeChoiceDialog;
    private TwoChoiceDialog twoChoiceDialog;
    private OneChoiceDialog oneChoiceDialog;
    /**
     * Read by ThreeChoiceListener when an event arrives rather than when it is built, and
     * overwritten by each showThreeChoice call; the two fields below work the same way for their
     * dialogs.
     */
    CountListener threeChoiceCallback;
    CountListener twoChoiceCallback;
    CountListener oneChoiceCallback;
    private ScreenManager screenManager;
    private com.jme3.asset.AssetManager assetManager;


    public DialogManager(com.jme3.asset.AssetManager assetManager, ScreenManager screenManager) {
        this.screenManager = screenManager;
        this.assetManager = assetManager;
    }

    public void initDialogs()
    {
        // A second call returns here, so the dialogs are not created and added to the screen
        // manager twice; the guard tests only the three-button and two-button fields.
        if (threeChoiceDialog != null || twoChoiceDialog != null) return;


        // Created with empty texts; the show methods later set the real title, message and button
        // labels.
        threeChoiceDialog = new ThreeChoiceDialog("", "", "", "", "");
        twoChoiceDialog = new TwoChoiceDialog("", "", "", "", TierColor.GREEN);
        oneChoiceDialog = new OneChoiceDialog("", "", "");

        screenManager.addScreen(threeChoiceDialog);
        screenManager.addScreen(twoChoiceDialog);
        screenManager.addScreen(oneChoiceDialog);
    }

    public void showThreeChoice(String title, String message, String btn1Text, String btn2Text, String btn3Text, CountListener listener) {
        // Returns without doing anything if initDialogs has not run yet, so threeChoiceCallback
        // keeps its previous value.
        if (threeChoiceDialog == null) return;

        threeChoiceCallback = listener;

        threeChoiceDialog.getTitleLabel().setText(title);
        threeChoiceDialog.setMessage(message);
        threeChoiceDialog.getFirstButton().getLabel().setText(btn1Text);
        threeChoiceDialog.getSecondButton().getLabel().setText(btn2Text);
        threeChoiceDialog.getThirdButton().getLabel().setText(btn3Text);

        // The wrapper keeps the raw title and button texts so it can report them, localized, when
        // a button is pressed.
        threeChoiceDialog.setListener(new ThreeChoiceListener(this, title, btn1Text, btn2Text, btn3Text));

        threeChoiceDialog.setCullHint(com.jme3.scene.Spatial.CullHint.Never);

        // place the dialog just in front of the topmost screen
        threeChoiceDialog.setLocalTranslation(0, 0, screenManager.findTopScreen().getLocalTranslation().z + 1);
    }

    public void hideThreeChoice()
    {
        // CullHint.Always stops the dialog from being drawn until the next show call sets it to
        // Never.
        threeChoiceDialog.setCullHint(com.jme3.scene.Spatial.CullHint.Always);

        threeChoiceDialog.setListener((CountListener)null);
    }

    public void showTwoChoice(String title, String message, String btn1Text, String btn2Text, TierColor tierColor, CountListener listener)
    {
        twoChoiceCallback = listener;

        twoChoiceDialog.setStyle(tierColor);
        twoChoiceDialog.getTitleLabel().setText(title);
        twoChoiceDialog.setMessage(message);
        twoChoiceDialog.getFirstButton().getLabel().setText(btn1Text);
        twoChoiceDialog.getSecondButton().getLabel().setText(btn2Text);

        twoChoiceDialog.setListener(new TwoChoiceListener(this, title, btn1Text, btn2Text));

        twoChoiceDialog.setCullHint(com.jme3.scene.Spatial.CullHint.Never);

        // The z value is one above the top screen, so if that screen sits at z = 2 the dialog goes
        // to z = 3.
        twoChoiceDialog.setLocalTranslation(0, 0, screenManager.findTopScreen().getLocalTranslation().z + 1);
    }

    public void hideTwoChoice()
    {
        twoChoiceDialog.setCullHint(com.jme3.scene.Spatial.CullHint.Always);

        twoChoiceDialog.setListener((CountListener)null);
    }

    public void showOneChoice(String title, String message, String btnText, CountListener listener)
    {
        oneChoiceCallback = listener;

        oneChoiceDialog.getTitleLabel().setText(title);
        oneChoiceDialog.setMessage(message);
        oneChoiceDialog.getButton().getLabel().setText(btnText);

        oneChoiceDialog.setCallback(new OneChoiceListener(this, title, btnText));

        oneChoiceDialog.setCullHint(com.jme3.scene.Spatial.CullHint.Never);

        oneChoiceDialog.setLocalTranslation(0, 0, screenManager.findTopScreen().getLocalTranslation().z + 1);
    }

    public void hideOneChoice()
    {
        oneChoiceDialog.setCullHint(com.jme3.scene.Spatial.CullHint.Always);

        oneChoiceDialog.setCallback((CountListener)null);
    }

    /**
     * Hides whichever dialog is showing.
     */
    public void dismiss()
    {
        // Calls all three hide methods in turn, whichever dialog is up, so all three dialogs must
        // already exist.
        hideThreeChoice();
        hideTwoChoice();
        hideOneChoice();
    }
}
