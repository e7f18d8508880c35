/*
 * Dispatches the trainer popup's choice by index. Index 0 starts the popup's application, with a
 * possible multiplayer detour first. Index 1 dismisses the shared UI. Index 2 dismisses it and
 * opens a purchase URL. Other indexes do nothing, and a reset dismisses the shared UI.
 */
package com.fenrevel.ui;

import com.fenrevel.prefs.PrefKey;
import com.fenrevel.ui.engine.element.listener.CountListener;

class TrainerPopupActionListener implements CountListener
{
    /* outer */
    final TrainerPopup popup;

    TrainerPopupActionListener(TrainerPopup ref)
    {
        popup = ref;
    }

    @Override
    public void onCount(int index)
    {
        switch (index)
        {
            case 0:
                // The detour needs all four conditions: a live server connection, zero progress on
                // ladder 0, medal level 0, and no stored flag that multiplayer was played.
                if (TrainerPopup.getGame().getServerConnection().isConnected()
                        && (popup.gameState
                                .getLadderProgress(0)) == 0
                        && popup.gameState
                                .getMedalLevel() == 0
                        && !TrainerPopup.getGame().getPrefs()
                                .getBoolean(PrefKey.MULTIPLAYER_PLAYED, false))
                {
                    // Even then, the URL opens and the multiplayer manager resets only if at least
                    // one run is completed.
                    if (popup.gameState
                            .getRunsCompleted() != 0)
                    {
                        TrainerPopup.getGame().openUrl("altebex://divisionList");
                        TrainerPopup.getGame().getMultiplayerManager().reset();
                    }
                }

                // start() runs for index 0 whether or not the detour ran.
                popup.application.start();
                break;
            case 1:
                TrainerPopup.getGame().getSharedUi().dismiss();
                break;
            case 2:
                TrainerPopup.getGame().getSharedUi().dismiss();
                TrainerPopup.getGame().openUrl("altebex://BuyMoney");
                break;
            default:
                break;
        }
    }

    @Override
    public void onReset()
    {
        TrainerPopup.getGame().getSharedUi().dismiss();
    }
}
