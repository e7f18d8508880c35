package com.w3i.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import com.w3i.b.a.request.BitmapRequest;

/**
 * <p>Performs HTTP transmission and reception.</p>
 */
public class HttpTransport {

	/** Generic HTTP client. */
	private HttpClient httpClient = null;

	/**
	 * Constructs a new <code>HttpTransport</code> object, along with its
	 * generic internal <code>HttpClient</code> object.
	 */
	public HttpTransport() {
		httpClient = new DefaultHttpClient();
	}

	/**
	 * Executes a request and returns the result.
	 *
	 * @param request	The request to execute.
	 * @return			The result of the request.
	 * @throws IOException	If the request could not be executed.
	 */
	public Response execute2(BaseRequest request) throws IOException {
		if (request == null) {
			// Request is null.
			return new Response(-10, "Request is null.", null);
		}

		Response response = request.buildResponse();
		response.setTag(request.getUrl());

		if (request.getUrl() == null) {
			// Request's URL is null.
			response.setStatusCode(-11);
			response.setMessage("Request URL is null.");
			return response;
		}

		if (request.getUrl().startsWith("http://")
				|| request.getUrl().startsWith("https://")) {

			// Bitmap requests follow redirects manually.
			if (request instanceof BitmapRequest) {
				return this.executeGetFollowingRedirects(request);
			}

			// Execute the request according to the request's method type.
			switch (request.getMethod()) {
			case GET:
				return this.executeGet(request);

			case POST:
				return this.executePost(request);

			default:
			}
		}

		// Request's URL is invalid.
		response.setStatusCode(-12);
		response.setMessage("Request URL is invalid.");
		return response;
	}

	/**
	 * Executes a GET request and returns the result.
	 *
	 * @param request	The request to execute.
	 * @return			The result of the request.
	 */
	private Response executeGet(BaseRequest request) throws IOException {
		Response response = request.buildResponse();
		response.setTag(request.getUrl());

		// Execute the request.
		HttpGet getRequest = new HttpGet(request.getUrl());
		getRequest.addHeader("Accept-Encoding", "gzip");
		HttpClient client = request.getClient();
		if (client == null) {
			client = this.httpClient;
		}
		HttpResponse getResponse = client.execute(getRequest);
		HttpEntity entity = getResponse.getEntity();
		Header contentEncoding = getResponse.getFirstHeader("Content-Encoding");

		// Populate the response object.
		InputStream stream = entity.getContent();
		if (contentEncoding != null) {
			if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				stream = new GZIPInputStream(stream);
			}
		}
		response.setStream(stream);
		response.setMessage("Successfuly received.");
		StatusLine statusLine = getResponse.getStatusLine();
		response.setStatusCode(statusLine.getStatusCode());

		// Clean up resources.
		entity.consumeContent();

		return response;
	}

	/**
	 * <p>Executes a GET request and returns the result.  If the request results
	 * in a redirect, this method continues to other locations until the request
	 * is fulfilled.</p>
	 *
	 * @param request	The request to execute.
	 * @return			The result of the request.
	 */
	private Response executeGetFollowingRedirects(BaseRequest request) throws IOException {
		// Initialization.
		Response response = request.buildResponse();
		response.setTag(request.getUrl());
		HttpClient client = request.getClient();
		if (client == null) {
			client = this.httpClient;
		}
		HttpGet getRequest = new HttpGet(request.getUrl());
		String urlString = request.getUrl();

		// Follow redirects until the content is found.
		HttpResponse getResponse = null;
		while (true) {
			getResponse = client.execute(getRequest);
			int statusCode = getResponse.getStatusLine().getStatusCode();
			if (statusCode < 300) {
				// Return the completed content.
				HttpEntity entity = getResponse.getEntity();
				response.setMessage("Successfuly received.");
				StatusLine statusLine = getResponse.getStatusLine();
				response.setStatusCode(statusLine.getStatusCode());
				InputStream stream = entity.getContent();
				Header contentEncoding = getResponse.getFirstHeader("Content-Encoding");
				if (contentEncoding != null) {
					if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						stream = new GZIPInputStream(stream);
					}
				}
				response.setStream(stream);
				entity.consumeContent();
				return response;
			} else if (statusCode < 400) {
				// Follow the redirect.
				if (getResponse.getEntity() != null) {
					getResponse.getEntity().consumeContent();
				}
				urlString = this.resolveRedirect(urlString, client);
				if (urlString == null) {
					break;
				}
				getRequest = new HttpGet(urlString);
				getRequest.addHeader("Accept-Encoding", "gzip");
			} else {
				// Stop following redirects.
				if (getResponse.getEntity() != null) {
					getResponse.getEntity().consumeContent();
				}
				break;
			}
		}

		// If the last request received a non-success, non-redirect response
		// status code, stop following redirects.  Return unsuccessful results.
		response.setStream((InputStream) null);
		response.setMessage("Successfuly received.");
		StatusLine statusLine = getResponse.getStatusLine();
		response.setStatusCode(statusLine.getStatusCode());
		return response;
	}

	/**
	 * Reads the redirect location of the given URL.
	 *
	 * @param url		The URL of the current location to be redirect from.
	 * @param client	The <code>HttpClient</code> to use with the request.
	 * @return			The URL of the redirected location or 'null' if
	 * 					there is no location header.
	 */
	private String resolveRedirect(String url, HttpClient client) throws IOException {
		HttpHead headRequest = new HttpHead(url);
		HttpClientParams.setRedirecting(headRequest.getParams(), false);
		HttpResponse headResponse = client.execute(headRequest);
		Header locationHeader = headResponse.getFirstHeader("location");
		return (locationHeader != null) ? locationHeader.getValue() : null;
	}

	/**
	 * Executes a POST request and returns the result.
	 *
	 * @param request	The request to execute.
	 * @return			The result of the request.
	 */
	private Response executePost(BaseRequest request) throws IOException {
		Response response = request.buildResponse();
		response.setTag(request.getUrl());

		// If the body (something to send) is null, return error.
		if (request.getBody() == null) {
			SdkLog.debug("RESTServiceManager.httpPost(): " + request.getLabel()
					+ " is null");
			response.setStatusCode(-2);
			response.setMessage("Request body is null.");
			response.setStream((InputStream) null);
			return response;
		}

		// Construct the POST request.
		HttpPost postRequest = new HttpPost(request.getUrl());
		postRequest.addHeader("Accept", "application/json");
		postRequest.addHeader("Content-Type", "application/json");
		postRequest.addHeader("Accept-Encoding", "gzip");

		// Attempt to set the request's entity.
		try {
			postRequest.setEntity(new StringEntity(request.getBody(), "UTF-8"));
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			// Handle and report unsupported-encoding exception.
			SdkLog.debug("RESTServiceManager.httpPost(): UnsupportedEncodingException -> failed to request entity");
			e.printStackTrace();
			response.setStatusCode(-1);
			response.setMessage("Error converting the request body to UTF-8.");
			response.setStream((InputStream) null);
			return response;
		}

		// Submit the request and read the result.
		HttpClient client = request.getClient();
		if (client == null) {
			client = this.httpClient;
		}
		HttpResponse postResponse = client.execute(postRequest);
		HttpEntity entity = postResponse.getEntity();
		Header contentEncoding = postResponse.getFirstHeader("Content-Encoding");
		InputStream stream = entity.getContent();
		if (contentEncoding != null) {
			if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				stream = new GZIPInputStream(stream);
			}
		}

		// Populate the response.
		response.setStream(stream);
		response.setMessage("Successfuly received.");
		StatusLine statusLine = postResponse.getStatusLine();
		response.setStatusCode(statusLine.getStatusCode());

		// Clean up resources.
		entity.consumeContent();

		return response;
	}
}
