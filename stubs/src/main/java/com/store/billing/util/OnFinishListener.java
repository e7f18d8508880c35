package com.store.billing.util;

import java.util.List;

/** Stands in for the in-app billing helper's callback after consuming several purchases. */
public interface OnFinishListener {
    void onConsumeMultiFinished(List purchases, List results);
}
