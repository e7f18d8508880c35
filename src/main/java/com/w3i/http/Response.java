package com.w3i.http;

import java.io.InputStream;
import java.util.Scanner;

/**
 * <p>Base class to use for creating standard network responses.</p>
 */
public class Response {

	/** Response's return code. */
	private int statusCode;

	/** Response's message describing the result. */
	private String message;

	/** Response's body. */
	private String body;

	/** Attribute used to attach extra information to a response. */
	private String tag;

	/** Response's expected type. */
	private ResponseType responseType = ResponseType.STRING;

	/** Constructs a new Response object. */
	public Response() {
		this.message = "Unknown";
	}

	/**
	 * Constructs a new Response object.
	 *
	 * @param statusCode	The status code to use for the response.
	 * @param message		The message to use for the response.
	 * @param stream		The stream of data that holds the response body.
	 */
	public Response(int statusCode, String message, InputStream stream) {
		this.statusCode = statusCode;
		this.message = message;
		this.setStream(stream);
	}

	/**
	 * Returns the body of the response.
	 * @return		The body of the response.
	 */
	public String getBody() {
		return this.body;
	}

	/**
	 * Reads the stream and returns the response string representation.
	 *
	 * @param stream	The response stream to read.
	 * @return			The string representation of the response.
	 */
	private String readStream(InputStream stream) {
		if (stream == null) {
			return null;
		}
		Scanner scanner;
		String result = "";
		scanner = new Scanner(stream);
		scanner.useDelimiter("\\A");
		while (scanner.hasNext()) {
			result += scanner.next();
		}
		scanner.close();
		return result;
	}

	/**
	 * Sets the body of the response from the returned stream.
	 * @param stream	The stream to use for the response body.
	 */
	public void setStream(InputStream stream) {
		if (this.responseType == ResponseType.STRING) {
			this.body = this.readStream(stream);
		}
	}

	/**
	 * Returns the status code of the response.
	 * @return		The status code of the response.
	 */
	public int getStatusCode() {
		return this.statusCode;
	}

	/**
	 * Sets the status code of the response.
	 * @param statusCode  The status code of the response.
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Sets the tag for the response.
	 * @param tag   The tag to use for the response.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Sets the response type of the response.
	 * @param responseType  The response type of the response.
	 */
	protected void setResponseType(ResponseType responseType) {
		this.responseType = responseType;
	}

	/**
	 * Returns the response type of the response.
	 * @return		The response type of the response.
	 */
	protected ResponseType getResponseType() {
		return this.responseType;
	}

	/**
	 * Returns the message of the response.
	 * @return		The message of the response.
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * Sets the message of the response.
	 * @param message   The message of the response.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
