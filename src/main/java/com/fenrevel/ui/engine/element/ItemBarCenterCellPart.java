/*
 * Names for center bar cell children, stored as their "type" user data and looked up by it.
 */
package com.fenrevel.ui.engine.element;

enum ItemBarCenterCellPart {
	BACKGROUND,
	BACKGROUND_SELECTED,
	BACKGROUND_PRESSED,
	IMAGE,
	MAIN_LABEL,
	TOP_RIGHT_LABEL,
	PRICE_LABEL,
	SALE_BADGE,
	ICON,
}
