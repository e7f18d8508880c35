package com.w3i.http;

import org.apache.http.client.HttpClient;

/**
 * <p>Base class to use for creating standard network requests.</p>
 */
public abstract class BaseRequest {

	/** Request's URL to reach the host. */
	private String url;

	/** Request's body (usually a JSON object). */
	private String body;

	/** Request's label. */
	private String label;

	/** Request's method type. */
	private HttpMethod method;

	/** Listens for the results of this request. */
	private ResponseListener listener = null;

	/**
	 * Client shared by all requests. When set, it is used instead of the
	 * request's own client.
	 */
	public static HttpClient sharedClient = null;

	/** Client of this request. */
	private HttpClient client = null;

	/**
	 * Returns the client that will be used to execute the request.
	 *
	 * @return The client that will be used to execute the request.
	 */
	public HttpClient getClient() {
		HttpClient result;

		if (BaseRequest.sharedClient != null) {
			BaseRequest.sharedClient.equals(this);
			result = BaseRequest.sharedClient;
		} else {
			// No shared client, use the regular client (this variable might
			// be null).
			result = this.client;
		}

		return result;
	}

	/**
	 * Sets the client to use for executing this request.
	 *
	 * @param client	The client to assign to this request for executing.
	 */
	public void setClient(HttpClient client) {
		this.client = client;
	}

	/**
	 * Returns the body of the request.
	 * @return		The body of the request.
	 */
	public String getBody() {
		return this.body;
	}

	/**
	 * Sets the body of the request.
	 * @param body  The body for the request.
	 */
	protected void setBody(String body) {
		this.body = body;
	}

	/**
	 * Returns the URL of the request.
	 * @return		The URL of the request.
	 */
	public String getUrl() {
		return this.url;
	}

	/**
	 * Sets the URL of the request.
	 * @param url   The URL of the request.
	 */
	protected void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the label of the request.
	 * @return		The label of the request.
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * Sets the label of the request.
	 * @param label The label to use for the request.
	 */
	protected void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns the method type of the request.
	 * @return		The method type of the request.
	 */
	public HttpMethod getMethod() {
		return this.method;
	}

	/**
	 * Sets the method type of the request.
	 * @param method	The method type the request will use.
	 */
	protected void setMethod(HttpMethod method) {
		this.method = method;
	}

	/**
	 * Sets the response listener for the request.
	 *
	 * @param listener	ResponseListener listening for the request's results.
	 */
	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	/** Creates a new response object that is suitable for this request. */
	public abstract Response buildResponse();

	/** Returns 'true' if the request is valid. */
	public abstract boolean isValid();

	/**
	 * Notifies callback that the call is completed. The listener is notified
	 * only once.
	 * @param success	True if the call was a success.
	 * @param response	The response of the call.
	 */
	public void notifyListener(boolean success, Response response) {
		if (this.listener != null) {
			this.listener.onRequestCompleted(success, response);
			this.listener = null;
		}
	}

	/** Executes the request. */
	public abstract void execute();

	/** Resets the request; does nothing by default. */
	public void reset() {
	}
}
