/*
 * Discards the result of the automatic name request that DivisionInfoCallback makes for a user
 * whose name is empty.
 */
package com.fenrevel.ui.multiplayer;

class NoOpNameCallback implements ResultCallback
{
   final DivisionInfoCallback parent;

   NoOpNameCallback( DivisionInfoCallback divisioninfocallback )
   {
      parent = divisioninfocallback;
   }

   public void onResult( boolean flag, String s )
   {
   }
}
