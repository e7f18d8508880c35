package com.fenrevel;

// Server env and address is here
public class ServerConfig {

	public final static ServerEnvironment environment = ServerEnvironment.LIVE;

	/**
	 * This is computed once at class initialization from environment, so changing the constant
	 * changes the address.
	 */
	public final static String serverAddress = environment.getAddress();

}
