/*
 * Leaf of the region tree: an id and a name, set through setters.
 */
package com.seldania.gouv_del_loc;

public class Ville {

	private int vid;
	private String vname;

	public int getVid() { return vid; }
	public void setVid(int vid) { this.vid = vid; }
	public String getVname() { return vname; }
	public void setVname(String vname) { this.vname = vname; }
}
