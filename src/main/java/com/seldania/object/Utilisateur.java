/*
 * Carries a user's profile fields for the rest of the app and persists only the e-mail address, in
 * private shared preferences named by ProfilLogementActivity.PREFS_NAME. The profile fields are
 * plain getters and setters with no validation.
 */
package com.seldania.object;

import android.content.Context;

import com.seldania.activity.ProfilLogementActivity;

public class Utilisateur {

	private int id;
	/**
	 * None of these fields is saved by saveMail or read back by getMailFromPreference; they live
	 * only in this object.
	 */
	private String pseudo, mail, adresse, tel, mdp, raison_sociale, logo, site, tel2, fax;
	/**
	 * Both are false until set.
	 */
	private boolean visibilite_tel, cellule_couleur;

	/** Stores the address under "user_email" in the preferences that the log-in form reads. */
	public void saveMail(Context context, String mail) {
		// commit writes synchronously before returning. The mail argument is stored only in
		// preferences and leaves the mail field unchanged.
		context.getSharedPreferences(ProfilLogementActivity.PREFS_NAME, 0).edit().putString("user_email", mail).commit();
	}

	public String getMailFromPreference(Context context) {
		// Returns an empty string, never null, when no address has been saved.
		return context.getSharedPreferences(ProfilLogementActivity.PREFS_NAME, 0).getString("user_email", "");
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getPseudo() { return pseudo; }
	public void setPseudo(String pseudo) { this.pseudo = pseudo; }
	public String getMail() { return mail; }
	public void setMail(String mail) { this.mail = mail; }
	public String getAdresse() { return adresse; }
	public void setAdresse(String adresse) { this.adresse = adresse; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
	public boolean isVisibilite_tel() { return visibilite_tel; }
	public void setVisibilite_tel(boolean visibilite_tel) { this.visibilite_tel = visibilite_tel; }
	public String getMdp() { return mdp; }
	public void setMdp(String mdp) { this.mdp = mdp; }
	public String getRaison_sociale() { return raison_sociale; }
	public void setRaison_sociale(String raison_sociale) { this.raison_sociale = raison_sociale; }
	public String getLogo() { return logo; }
	public void setLogo(String logo) { this.logo = logo; }
	public String getSite() { return site; }
	public void setSite(String site) { this.site = site; }
	public String getTel2() { return tel2; }
	public void setTel2(String tel2) { this.tel2 = tel2; }
	public String getFax() { return fax; }
	public void setFax(String fax) { this.fax = fax; }
	public boolean isCellule_couleur() { return cellule_couleur; }
	public void setCellule_couleur(boolean cellule_couleur) { this.cellule_couleur = cellule_couleur; }
}
