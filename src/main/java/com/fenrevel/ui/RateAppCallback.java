/*
 * A Runnable with an empty run body that keeps its RateAppListener parent.
 */
package com.fenrevel.ui;

class RateAppCallback implements Runnable {
   final RateAppListener parent;

   RateAppCallback(RateAppListener rateAppListener) {
      this.parent = rateAppListener;
   }

   @Override
   public void run() {
   }
}
