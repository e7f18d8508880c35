package com.google.ads;

/** Stands in for the legacy AdMob SDK's ad request under its obfuscated name. */
public class d_2 extends AdRequest {
}
