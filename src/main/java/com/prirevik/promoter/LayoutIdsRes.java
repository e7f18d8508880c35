/*
 * Re-exposes the activity_promote menu resource id under the same name.
 */
package com.prirevik.promoter;

public final class LayoutIdsRes {

	public static final int activity_promote = R.menu.activity_promote;

}
