package com.fenrevel.ui.multiplayer;

/**
 * Different failure types handled by the manager
 */
enum ErrorType
{

   /**
    * NO_INTERNET and NO_USERID are raised before sending. NETWORK_FAIL and TIMEOUT only show a
    * dialog while the division list is showing.
    */
   NO_INTERNET, NO_USERID,
   SERVER_MAINTENANCE, NETWORK_FAIL, TIMEOUT
}
