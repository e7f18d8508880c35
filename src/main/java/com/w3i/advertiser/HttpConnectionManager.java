package com.w3i.advertiser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHttpResponse;

import com.w3i.http.SdkLog;

/**
 * Manages the submission of HTTP communications to the tracking servers.
 * 
 */
public class HttpConnectionManager {
	
	/**
	 * Creates an initialized KeyStore to manage public keys, 
	 * private keys, and certificates.
	 * 
	 * @return                          a pointer to an initialized KeyStore object.
	 */
	private KeyStore createKeyStore() {
		KeyStore ks = null;
		
		// Get a Java SE KeyStore 
		try {
			// Returns null on any failure; createConnectionManager turns that null into an
			// SSLException.
			ks = KeyStore.getInstance(KeyStore.getDefaultType());
			
			// Initialize an empty KeyStore
			ks.load(null, null);	
		} catch(KeyStoreException kse) {
			SdkLog.error("Exception caught: " + kse);
			kse.printStackTrace();
		} catch (NoSuchAlgorithmException nsae) {
			SdkLog.error("Exception caught: " + nsae);
			nsae.printStackTrace();
		} catch (CertificateException cse) {
			SdkLog.error("Exception caught: " + cse);
			cse.printStackTrace();
		} catch (IOException ioe) {
			SdkLog.error("Exception caught: " + ioe);
			ioe.printStackTrace();
		} catch (Exception e) {
			SdkLog.error("Exception caught: " + e);
			e.printStackTrace();
		}
		
		return ks;
	}
	
	/**
	 * Creates and initializes a socket factory for an SSLConnection.  Must be 
	 * seeded with a "ready-for-use" KeyStore. 
	 * 
	 * @param ks                        KeyStore in which all keys, keypairs, and certificates
	 *                                   are stored and managed.
	 * @return                          initialized SSLSocketFactory, or null on failure
	 */
	private SSLSocketFactory createSocketFactory(KeyStore ks) {
		// Create an SSL socket factory and set the client's key store,
		// meant to share keys and certs.
		SSLSocketFactory sf = null;
		
		try { 
			// Any failure is logged and yields null, which the caller must check.
			sf = new TrustAllSocketFactory(ks); 
		} catch (KeyManagementException kme) {
			SdkLog.error("Exception caught: " + kme);
			kme.printStackTrace();
		} catch (NoSuchAlgorithmException nsae) {
			SdkLog.error("Exception caught: " + nsae);
			nsae.printStackTrace();
		} catch (KeyStoreException kse) {
			SdkLog.error("Exception caught: " + kse);
			kse.printStackTrace();
		} catch (UnrecoverableKeyException uke) {
			SdkLog.error("Exception caught: " + uke);
			uke.printStackTrace();
		} catch (Exception e) {
			SdkLog.error("Exception caught: " + e);
			e.printStackTrace();
		}
		
		return sf;
	}
	
	/**
	 * Creates a new Post object for a connection to the URI value and 
	 * generates a String Entity for the input JSON passed in as json,
	 * which is added to the Post. 
	 * 
	 * @param uri                               a String object of the
	 *                                           outgoing POST request
	 * @param json                              a String in a JSON format 
	 *                                           that will be packaged in POST
	 * @return result                            the new post.  Has no headers and no entity
	 *                                           if the encoding is unsupported.           
	 */
	private HttpPost buildJsonPost(String uri, String json) {
		HttpPost result = new HttpPost(uri);  
		StringEntity jsonEntity = null;  
		   
		// Construct a StringEntity that will hold the Json data to send
		try {
			// UTF-8 is a charset every Java platform must support, so this catch should not run in
			// practice.
			jsonEntity = new StringEntity(json, "UTF-8");  
		} catch (java.nio.charset.UnsupportedCharsetException usee) {
			SdkLog.error("Exception caught: " + usee);
			usee.printStackTrace();
		}

		// Add the headers and content and return the result.
		if (jsonEntity != null) {
			result.setHeader("Content-Type","application/json");  
			result.setHeader("Accept", "application/json");  
			result.setHeader("Accept-Encoding", "gzip"); 
			result.setEntity(jsonEntity);
		}
		
		return result;
	}
   
	
	@SuppressWarnings("deprecation")
	private org.apache.http.message.BasicHttpResponse executePost(ClientConnectionManager cMgr, HttpPost post) throws IOException {	
		// Sets up a properly initialized HttpParameters object
		DefaultHttpClient dflt = new DefaultHttpClient();
		
		// Create an HTTP client proxy from the explicitly declared client connection manager
		DefaultHttpClient custom = new DefaultHttpClient(cMgr,dflt.getParams());  
		
		// Use the client proxy to execute the Json Post and retrieve the result. 
		org.apache.http.message.BasicHttpResponse postResponse = (org.apache.http.message.BasicHttpResponse) custom.execute(post);
		return postResponse;
	}
	
	public HttpClient createHttpClient() {
		// Returns null when the connection manager cannot be created; callers must check for null.
		DefaultHttpClient httpClient = null;
		
		try {
		    // Sets up a properly initialized HttpParameters object
	        DefaultHttpClient dflt = new DefaultHttpClient();
	        httpClient = new DefaultHttpClient(createConnectionManager(),dflt.getParams());
			
			SdkLog.debug("HttpConnectionManager: HttpClient created");
		} catch (SSLException e) {
			SdkLog.debug("HttpConnectionManager: cannot create HttpClient");
			e.printStackTrace();
		}
		
		return httpClient;
	}
	
	/**
	 * Reads the response body until the stream returns no more data.
	 * @param response 
	 */
	private StringBuilder readResponseBody(BasicHttpResponse response) throws IOException {
		InputStream data;
		data = response.getEntity().getContent();
		StringBuilder build = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			Header enc = response.getFirstHeader("Content-Encoding");
			if (enc != null && "gzip".equalsIgnoreCase(enc.getValue())) {
				data = new GZIPInputStream(data);
			}
			int read; 
			// Reads 512 bytes at a time. The loop ends when read returns -1 at end of stream, or 0.
			byte[] buff = new byte[512]; 
			do {
				read = data.read(buff, 0, buff.length);
				if (read > 0) {
					// Chunks are collected and decoded together with the platform default charset.
					bytes.write(buff, 0, read);
				}
			} while (read > 0);
			build.append(bytes.toString());
		} finally {
			data.close();
		}
		
		return build;
	}
	
	/**
	 * Creates a connection manager for plain and SSL connections.
	 * 
	 * @return the connection manager
	 * @throws SSLException if no KeyStore or socket factory could be created
	 */
	private ClientConnectionManager createConnectionManager() throws SSLException {
		X509HostnameVerifier verifier;
		SchemeRegistry supportedSchemes;
		ClientConnectionManager cMgr = null;
	    KeyStore ks = createKeyStore();
        
        if (ks == null) {
	          throw new SSLException("Unable to access valid KeyStore. Aborting request.");
	    }
      
        SSLSocketFactory sf = createSocketFactory(ks);
        
        if (sf == null) {
          throw new SSLException("Unable to initialize SocketFactory.  Aborting request.");
        }
        
        // This hostname verifier checks the hostname against the server certificate.
        verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        supportedSchemes = new SchemeRegistry();
        
        // Create a temporary HttpClient to retrieve the set of parameters necessary
        // for creating a propertly formatted HttpClient
        DefaultHttpClient dflt = new DefaultHttpClient();
    
        // Must be set before the scheme is registered. TrustAllSocketFactory.createSocket asks
        // this verifier to check every https host.
        sf.setHostnameVerifier((org.apache.http.conn.ssl.X509HostnameVerifier) verifier);
	    supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	    supportedSchemes.register(new Scheme("https", sf, 443));
	    // SingleClientConnManager serves one connection at a time. postJson builds a new one for
	    // every request.
	    cMgr = new SingleClientConnManager(dflt.getParams(), supportedSchemes);
		
	    return cMgr;
	}
	
	/**
	 * Executes a Post operation to the server.
	 * Basically, this manager takes care of creating a client connection
	 * that allows access for the URL and JSON data parameters passed in.
	 * 
	 * @param uri                                constant with target server and remote program
	 * @param json                               String formatted in a valid JSON structure
	 * @return                                   the body of the response                                
	 */
	public String postJson(String uri, String json) throws IOException {
		ClientConnectionManager cMgr;
		HttpPost targetPost;
		BasicHttpResponse response;
		StringBuilder responseBody;
		
		// Initialize the new client connection manager object.  The creator
		// manages the declaration of the KeyStore, SocketFactory, and Hostname Verifier
        cMgr = createConnectionManager();
        try {
        // Build the POST carrying the JSON data
        targetPost = buildJsonPost(uri, json);

		// Use the client proxy to execute the Json Post and retrieve the result. 
        response = executePost(cMgr, targetPost);
	
		// Read the response body.  
        responseBody = readResponseBody(response);
        } finally {
            cMgr.shutdown();
        }
		
		SdkLog.info("==============Result==============");
		SdkLog.info("Response is: " + response.getStatusLine().toString());
		SdkLog.info("Response is: " + responseBody.toString());
		
		// Returned whatever the status code is; callers get the body of error responses too.
		return responseBody.toString();
	}  
}
