/*
 * Subclass of the Apache SSLSocketFactory whose sockets come from its own TLS SSLContext rather
 * than from the parent's setup. That context is initialized with null key managers, trust managers
 * and random source, so the platform defaults apply; the truststore argument reaches only the
 * superclass constructor.
 */
package com.w3i.advertiser;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
	
 private SSLContext sslContext = SSLContext.getInstance("TLS");

 public TrustAllSocketFactory(KeyStore truststore)
     throws NoSuchAlgorithmException, KeyManagementException,
     KeyStoreException, UnrecoverableKeyException {
   super(truststore);
   sslContext.init(null, null, null);
 }

 @Override
 public Socket createSocket(Socket socket, String host, int port,
     boolean autoClose) throws IOException {

   Socket s = sslContext.getSocketFactory().createSocket(socket, host, port,
       autoClose);
   try {
     // Uses the verifier set on this factory; on failure the socket is closed before the exception
     // is rethrown, so it is not left open.
     getHostnameVerifier().verify(host, (SSLSocket) s);
   } catch (IOException e) {
     s.close();
     throw e;
   }
   return s;
 }

 @Override
 public Socket createSocket() throws IOException {
   return sslContext.getSocketFactory().createSocket();
 }

}
