/*
 * Wraps the three-button dialog's callback. Each button event or reset is first reported through
 * EventReporter as a THREE_CHOICE response with the localized title. It is then forwarded to the
 * DialogManager's threeChoiceCallback as read at that moment.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.Localizer;

class ThreeChoiceListener implements CountListener {

    final DialogManager owner;

    private final String title;

    private final String firstText;

    private final String secondText;

    private final String thirdText;

    ThreeChoiceListener(DialogManager owner, String title, String firstText, String secondText, String thirdText) {
        this.owner = owner;

        this.title = title;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    public void onCount(int index) {

        String repromptText = Localizer.findUiKey(title);

        // The chain carries only the chosen button's text to thirdButtonText. For index 1,
        // firstButtonText is empty, secondButtonText is the localized second text, and
        // thirdButtonText inherits it. An index outside 0–2 ends as an empty string.
        String firstButtonText = index == 0 ? Localizer.findUiKey(firstText) : "";
        String secondButtonText = index == 1 ? Localizer.findUiKey(secondText) : firstButtonText;
        String thirdButtonText = index == 2 ? Localizer.findUiKey(thirdText) : secondButtonText;

        EventReporter.getInstance().sendPromptResponse("THREE_CHOICE", repromptText, thirdButtonText);

        // Reads the owner's field at event time, so the listener from the most recent
        // showThreeChoice receives the event.
        owner.threeChoiceCallback.onCount(index);
    }

    @Override
    public void onReset() {
        String repromptText = Localizer.findUiKey(title);

        // A reset is reported with BACK_BUTTON in place of a button text.
        EventReporter.getInstance().sendPromptResponse("THREE_CHOICE", repromptText, "BACK_BUTTON");

        owner.threeChoiceCallback.onReset();
    }
}
