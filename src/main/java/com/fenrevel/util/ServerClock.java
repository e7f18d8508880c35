package com.fenrevel.util;

import java.util.Date;

public abstract class ServerClock
{
	/**
	 * toDate subtracts this, so an offset of 5000 maps 1,000,000 to 995,000.
	 */
	public static long timeOffset = 0;

	// shifts a timestamp by the stored clock offset
	public static Date toDate(long longTime)
	{
		return new Date(longTime - timeOffset);
	}
}
