/*
 * Holds a numeric id, a name and an ordered list of Ville entries filled by addVille. getTVille
 * hands out the live list rather than a copy.
 */
package com.seldania.gouv_del_loc;

import java.util.ArrayList;

public class Delegue {

	private int did;
	private String dname;
	private ArrayList<Ville> tVille = new ArrayList<Ville>();

	public int getDid() { return did; }
	public void setDid(int did) { this.did = did; }
	public String getDname() { return dname; }
	public void setDname(String dname) { this.dname = dname; }
	public ArrayList<Ville> getTVille() { return tVille; }
	public void addVille(Ville v) { tVille.add(v); }
}
