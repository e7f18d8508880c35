/*
 * Declares an empty package-private class with no members.
 */
package com.w3i.advertiser;

class EmptyHolder {
}
