/*
 * Static holder for the server host, initialized from ServerConfig.serverAddress and replaceable
 * through setHost.
 */
package com.fenrevel;

public class ServerHost
{	
	private static String overrideHost = null;
	public static String host = ServerConfig.serverAddress;
	
	public static void setOverrideHost( String host )
	{
		overrideHost = host;
	}
	
	public static void setHost( String h )
	{
		host = h;
	}
}
