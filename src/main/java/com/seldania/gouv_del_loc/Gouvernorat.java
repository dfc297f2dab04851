/*
 * Top of the region tree: an id, a name and the Delegue entries appended by addDelegue, each
 * holding its own Ville list. getTdelegue returns the live list.
 */
package com.seldania.gouv_del_loc;

import java.util.ArrayList;

public class Gouvernorat {

	private int gid;
	private String gname;
	private ArrayList<Delegue> tdelegue = new ArrayList<Delegue>();

	public int getGid() { return gid; }
	public void setGid(int gid) { this.gid = gid; }
	public String getGname() { return gname; }
	public void setGname(String gname) { this.gname = gname; }
	public ArrayList<Delegue> getTdelegue() { return tdelegue; }
	public void addDelegue(Delegue d) { tdelegue.add(d); }
}
