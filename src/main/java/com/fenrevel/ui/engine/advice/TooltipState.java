package com.fenrevel.ui.engine.advice;

/**
 * Tooltip hints, listed in the same priority order that TransitionHelper.currentState checks them.
 */
public enum TooltipState {
   PURCHASE_TRICK,
   LEVEL_UP_TRICK,
   GO_SKATE,
   NEED_UPGRADE,
   PLAY_FREESTYLE,
   PLAY_TOURNAMENT,
   NONE;
}
