package com.prirevik.net;

/**
 * Body layout of a message. V1 is the legacy layout, where a 42 marker (an int) comes before every
 * field; V2 is the tagged layout, opened by the byte 43, where the tag byte 16 comes before every
 * field.
 */
public enum ProtocolVersion {
    V1,
    V2
}
