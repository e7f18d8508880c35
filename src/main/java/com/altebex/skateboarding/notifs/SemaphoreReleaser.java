/*
 * Runnable that releases one permit on the given semaphore; reportToServer uses it to end its
 * wait.
 */
package com.altebex.skateboarding.notifs;

import java.util.concurrent.Semaphore;

final class SemaphoreReleaser implements Runnable {
	
	final Semaphore semaphore;
	
	SemaphoreReleaser(Semaphore sem) {
		semaphore=sem;
	}
	
	@Override
	public void run() {
		semaphore.release();
	}
}
