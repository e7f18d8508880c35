package com.telvirix.web;

import java.util.concurrent.CountDownLatch;

/**
 * Disposes of the helper and then counts down the latch, if one was given.
 */

public class DisposeTask implements Runnable
{
    Helper helper = null;
    CountDownLatch latch = null;

    public DisposeTask(Helper localHelper, CountDownLatch localCd)
    {
        helper = localHelper;
        latch = localCd;
    }

    @Override
    public void run()
    {
        helper.dispose();
        // A thread waiting on the latch resumes only after dispose has returned. Without a latch,
        // nothing is signalled.
        if (latch != null)
        {
            latch.countDown();
        }
    }
}
