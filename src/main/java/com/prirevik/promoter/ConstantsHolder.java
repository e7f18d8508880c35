/*
 * Empty final class that declares no members.
 */
package com.prirevik.promoter;

public final class ConstantsHolder {
}
