/*
 * Wraps the two-button dialog's callback. Each button event or reset is first reported through
 * EventReporter as a TWO_CHOICE response with the localized title. It is then forwarded to the
 * DialogManager's twoChoiceCallback as read at that moment.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.Localizer;

class TwoChoiceListener implements CountListener {

    final DialogManager owner;

    private final String title;

    private final String firstText;

    private final String secondText;

    TwoChoiceListener(DialogManager owner, String title, String firstText, String secondText) {
        this.owner = owner;

        this.title = title;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public void onCount(int index) {

        String repromptText = Localizer.findUiKey(title);

        // Index 0 yields the localized first text, which carries through secondButtonText; index 1
        // yields the second text; any other index yields an empty string.
        String firstButtonText = index == 0 ? Localizer.findUiKey(firstText) : "";
        String secondButtonText = index == 1 ? Localizer.findUiKey(secondText) : firstButtonText;

        EventReporter.getInstance().sendPromptResponse("TWO_CHOICE", repromptText, secondButtonText);

        owner.twoChoiceCallback.onCount(index);
    }

    @Override
    public void onReset() {
        String repromptText = Localizer.findUiKey(title);

        // A reset is reported with BACK_BUTTON in place of a button text.
        EventReporter.getInstance().sendPromptResponse("TWO_CHOICE", repromptText, "BACK_BUTTON");

        owner.twoChoiceCallback.onReset();
    }
}
