package com.prirevik.protocol.messages;

public enum RetryMode {
	/** The original execution */
	DEFAULT,

	/** The retry execution */
	RETRY,

}
