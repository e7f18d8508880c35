/*
 * Re-exposes generated view and menu item ids from R.id as public constants under the same names.
 */
package com.prirevik.promoter;

public final class ViewIds {

	public static final int menu_settings = R.id.menu_settings;

	public static final int button1 = R.id.button1;

	public static final int imageView1 = R.id.imageView1;

	public static final int gridView1 = R.id.gridView1;

	public static final int imageView2 = R.id.imageView2;

}
