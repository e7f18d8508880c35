/*
 * The toString values of these names are stored as "type" user data and used to look up row
 * children.
 */
package com.fenrevel.ui.multiplayer;

enum RowElementTag {
    
    BG_BLACK, BG_BLUE, RANKLABEL, TRENDLABEL, FLAGICON, NAMELABEL, POINTSLABEL, DAYSOLDLABEL, COUNTDOWNLABEL, REVENGESPRITE, REVENGELABEL, SELECTION, BUTTON, ARROW_BLUE, ARROW_YELLOW, ARROW_RED;
    
}
