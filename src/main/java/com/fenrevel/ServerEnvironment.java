/*
 * Pairs each server environment with a host:port string, which ServerConfig reads through
 * getAddress.
 */
package com.fenrevel;

public enum ServerEnvironment {
	
	LOCAL( "10.1.1.104:10103" ),
	BETA( "beta-server.example:10103" ),
	LIVE( "live-server.example:10103" );

	private String address;
	
	private ServerEnvironment( String address ) {
		this.address = address;
	}
	
	public String getAddress() {
		return address;
	}
}
