/*
 * X509TrustManager whose two check methods return without examining the chain or auth type, so
 * they reject nothing; it keeps the factory passed in.
 */
package com.w3i.advertiser;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllTrustManager implements X509TrustManager {
	final TrustAllSocketFactory factory;
 
	TrustAllTrustManager(TrustAllSocketFactory cSocketFactory) {
		factory = cSocketFactory;
	}
 
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}
 
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}
 
	@Override
	public X509Certificate[] getAcceptedIssuers() {
	  return null;
	}
 
}
