package com.google.android.gcm;

/** Stands in for the GCM registrar under its obfuscated name; GCMRegistrar holds the members. */
public final class b_2 extends GCMRegistrar {
}
