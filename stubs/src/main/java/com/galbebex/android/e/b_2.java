package com.galbebex.android.e;

/** Stands in for the Galbebex ad SDK's ad types; the callers name only this one. */
public enum b_2 {
    e
}
