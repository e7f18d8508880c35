/*
 * Re-exposes the activity_promote layout resource id as a public constant.
 */
package com.prirevik.promoter;

public final class LayoutIdsMain {

	public static final int activity_promote = R.layout.activity_promote;

}
