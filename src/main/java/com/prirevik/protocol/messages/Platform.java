/*
 * Enumerates client platform kinds, with DEFAULT as the first constant.
 */
package com.prirevik.protocol.messages;

public enum Platform {

    DEFAULT, 
    ANDROID, 
    IPHONE, 
    IPAD, 
    WEB;
}
