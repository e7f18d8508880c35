/*
 * Runnable that consumes each purchase in order through helper.consume. Each success or
 * BillingException becomes a BillingResult, so the list holds one entry per purchase in the same
 * order. After the loop it calls helper.finishBatch, then posts ListenerCallback and
 * FinishCallback to the handler, each only when its listener is non-null.
 */
package com.store.billing.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements consumption across multiple items (serial)
 */
class ConsumeTask implements Runnable
{
    final BillingHelper helper;
    final List purchases;
    final OnConsumeFinishedListener listener;
    final Handler handler;
    final OnFinishListener finishListener;

    ConsumeTask(BillingHelper helper, List purchases,
                OnConsumeFinishedListener listener, Handler h, OnFinishListener finishListener)
    {
        this.helper = helper;
        this.purchases = purchases;
        this.listener = listener;
        handler = h;
        this.finishListener = finishListener;
    }


    @Override
    public void run()
    {
        final ArrayList result = new ArrayList();
        for (Purchase purchase : (List<Purchase>) purchases)
        {
            try
            {
                helper.consume(purchase);
                BillingResult consumeResult = new BillingResult(0,
                    (new StringBuilder()).append("Successful consume of sku ").append(purchase.getSku()).toString());
                result.add(consumeResult);
            }
            catch (BillingException e)
            {
                // A failed purchase does not stop the batch, and the remaining purchases are still
                // consumed.
                result.add(e.getResult());
            }

        }

        helper.finishBatch();
        if (listener != null)
        {
            handler.post(new ListenerCallback(this, result));
        }
        if (finishListener != null)
        {
            handler.post(new FinishCallback(this, result));
        }
    }
}
