package com.w3i.http;

/**
 * <p>Enum to indicate the HTTP method type being used.</p>
 */
public enum HttpMethod {
	GET,
	POST,
	HEAD
}
