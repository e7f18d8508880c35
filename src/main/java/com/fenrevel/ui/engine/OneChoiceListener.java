/*
 * Wraps the one-button dialog's callback. Each button event or reset is first reported through
 * EventReporter as a ONE_CHOICE response with the localized title. It is then forwarded to the
 * DialogManager's oneChoiceCallback as read at that moment.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.Localizer;

class OneChoiceListener implements CountListener {

    final DialogManager owner;

    private final String title;

    private final String buttonText;

    OneChoiceListener(DialogManager owner, String title, String buttonText) {
        this.owner = owner;

        this.title = title;
        this.buttonText = buttonText;
    }

    @Override
    public void onCount(int index) {

        String repromptText = Localizer.findUiKey(title);

        // Only index 0 is reported with the localized button text; any other index is reported as
        // an empty string.
        String firstButtonText = index == 0 ? Localizer.findUiKey(buttonText) : "";

        EventReporter.getInstance().sendPromptResponse("ONE_CHOICE", repromptText, firstButtonText);

        // Reads the owner's field at event time, so the listener from the most recent
        // showOneChoice receives the event.
        owner.oneChoiceCallback.onCount(index);
    }

    @Override
    public void onReset() {
        String repromptText = Localizer.findUiKey(title);

        // A reset is reported with BACK_BUTTON in place of a button text.
        EventReporter.getInstance().sendPromptResponse("ONE_CHOICE", repromptText, "BACK_BUTTON");

        owner.oneChoiceCallback.onReset();
    }
}
