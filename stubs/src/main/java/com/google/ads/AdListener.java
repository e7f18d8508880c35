package com.google.ads;

/** Stands in for the legacy AdMob SDK's ad listener; c_2 is the same listener's obfuscated name. */
public interface AdListener extends c_2 {
}
