/*
 * The id reported back on click and the drawable shown, both read directly by SatelliteMenu.
 */
package com.seldania.widget.menusatellite;

public class SatelliteMenuItem {

	int id;
	int drawableRes;

	public SatelliteMenuItem(int id, int drawableRes) {
		this.id = id;
		this.drawableRes = drawableRes;
	}
}
