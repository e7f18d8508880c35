package com.galbebex.android.c;

/**
 * Stands in for the Galbebex ad SDK's listener under its obfuscated name: m..r are present,
 * failed to receive, click, dismiss, leave application and received.
 */
public interface b_2 {
    void m();

    void n();

    void o();

    void p();

    void q();

    void r();
}
