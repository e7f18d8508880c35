package com.w3i.http;

/**
 * <p>Enum to indicate the response type being used.</p>
 */
public enum ResponseType {
	STRING,
	OTHER
}
