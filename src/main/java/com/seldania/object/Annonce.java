/*
 * Plain data holder for one listing: every field is read and written only through its own getter
 * and setter, with no validation or derived values. Booleans start false except visibilite_tel,
 * which starts true; user, photos and video start null. Dates and labels are kept as strings, and
 * AdapterAnnonce compares them as text and treats null or "null" as absent. toString reports just
 * id, prix, pseudo, titre and the photo and video flags.
 */
package com.seldania.object;

public class Annonce {
	private int id;
	private String titre;
	private String description;
	/**
	 * AdapterAnnonce loads a remote photo only when this is true and photos is non-null and
	 * non-empty; otherwise it shows a local placeholder.
	 */
	private boolean avecPhoto = false;
	private boolean avecVideo = false;
	private int surface;
	private int nb_piece;
	/**
	 * AdapterAnnonce shows any value from zero upwards followed by " DT", and "-" for a negative
	 * price.
	 */
	private int prix;
	private double latitude;
	private double longitude;
	private String pseudo;
	private String email;
	private String tel;
	/**
	 * The only flag that starts true, so a listing keeps a visible phone number unless it is set
	 * to false.
	 */
	private boolean visibilite_tel = true;
	private String adresse;
	/**
	 * AdapterAnnonce calls contains on this value when flagMesAnnonces is false, so it must be set
	 * for those rows; "pr" or "gr" (with type 1) selects the agence label.
	 */
	private String nature_annonce;
	/**
	 * Checked against 1 together with a "gr" nature when AdapterAnnonce picks the agence label.
	 */
	private int type;

	/**
	 * Amenity flags, all false until set.
	 */
	private boolean ascenseur = false;
	private boolean garage_parking = false;
	private boolean acces_handicape = false;
	private boolean cuisine_equipee = false;
	private boolean meuble = false;
	private boolean cave_sous_sol = false;
	private boolean jardin = false;
	private boolean salon = false;

	/**
	 * Each id_ field is paired with a label_ or nom_ string; setting one does not update the
	 * other.
	 */
	private int id_etat;
	private String label_etat;

	private int id_num_etage;
	private String label_num_etage;

	private int id_type_bien;
	private String label_type_bien;

	private int id_type_annonce;
	private String label_type_annonce;

	private int id_gouvernorat;
	/**
	 * AdapterAnnonce trims this before display and shows "-" when it is null or "null".
	 */
	private String nom_gouvernorat;

	private int id_delegation;
	private String nom_delegation;

	private int id_localite;
	private String nom_localite;

	/**
	 * Left null for listings with no attached account; AdapterAnnonce then never uses the "pr"
	 * route to the agence label or the highlighted cell.
	 */
	private Utilisateur user = null;

	/**
	 * File names, not full URLs: AdapterAnnonce appends the trimmed first entry to the upload
	 * path, and ImageAdapter appends every entry as given.
	 */
	private String[] photos = null;
	private String video = null;
	private String date_fin;
	/**
	 * Dates are strings compared with equals, so "2" and "02" count as different dates.
	 */
	private String date_insertion;
	private String date_update;
	
	/**
	 * Both flags start false, so a new Annonce shown with flagMesAnnonces reads "En cours..."
	 * until setValide(true) is called.
	 */
	private boolean valide = false;
	/**
	 * Read only after valide is true; false then produces the "Expirée" label.
	 */
	private boolean noExpiree= false;

	
	
	public String getDate_update() {
		return date_update;
	}

	public void setDate_update(String date_update) {
		this.date_update = date_update;
	}

	public String getDate_insertion() {
		return date_insertion;
	}

	public void setDate_insertion(String date_insertion) {
		this.date_insertion = date_insertion;
	}

	public String getDate_fin() {
		return date_fin;
	}

	public void setDate_fin(String date_fin) {
		this.date_fin = date_fin;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isAvecPhoto() {
		return avecPhoto;
	}

	public void setAvecPhoto(boolean avecPhoto) {
		this.avecPhoto = avecPhoto;
	}

	public boolean isAvecVideo() {
		return avecVideo;
	}

	public void setAvecVideo(boolean avecVideo) {
		this.avecVideo = avecVideo;
	}

	public int getSurface() {
		return surface;
	}

	public void setSurface(int surface) {
		this.surface = surface;
	}

	public int getNb_piece() {
		return nb_piece;
	}

	public void setNb_piece(int nb_piece) {
		this.nb_piece = nb_piece;
	}

	public int getPrix() {
		return prix;
	}

	public void setPrix(int prix) {
		this.prix = prix;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getPseudo() {
		return pseudo;
	}

	public void setPseudo(String pseudo) {
		this.pseudo = pseudo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public boolean isVisibilite_tel() {
		return visibilite_tel;
	}

	public void setVisibilite_tel(boolean visibilite_tel) {
		this.visibilite_tel = visibilite_tel;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getNature_annonce() {
		return nature_annonce;
	}

	public void setNature_annonce(String nature_annonce) {
		this.nature_annonce = nature_annonce;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isAscenseur() {
		return ascenseur;
	}

	public void setAscenseur(boolean ascenseur) {
		this.ascenseur = ascenseur;
	}

	public boolean isGarage_parking() {
		return garage_parking;
	}

	public void setGarage_parking(boolean garage_parking) {
		this.garage_parking = garage_parking;
	}

	public boolean isAcces_handicape() {
		return acces_handicape;
	}

	public void setAcces_handicape(boolean acces_handicape) {
		this.acces_handicape = acces_handicape;
	}

	public boolean isCuisine_equipee() {
		return cuisine_equipee;
	}

	public void setCuisine_equipee(boolean cuisine_equipee) {
		this.cuisine_equipee = cuisine_equipee;
	}

	public boolean isMeuble() {
		return meuble;
	}

	public void setMeuble(boolean meuble) {
		this.meuble = meuble;
	}

	public boolean isCave_sous_sol() {
		return cave_sous_sol;
	}

	public void setCave_sous_sol(boolean cave_sous_sol) {
		this.cave_sous_sol = cave_sous_sol;
	}

	public boolean isJardin() {
		return jardin;
	}

	public void setJardin(boolean jardin) {
		this.jardin = jardin;
	}

	public boolean isSalon() {
		return salon;
	}

	public void setSalon(boolean salon) {
		this.salon = salon;
	}

	public int getId_etat() {
		return id_etat;
	}

	public void setId_etat(int id_etat) {
		this.id_etat = id_etat;
	}

	public String getLabel_etat() {
		return label_etat;
	}

	public void setLabel_etat(String label_etat) {
		this.label_etat = label_etat;
	}

	public int getId_num_etage() {
		return id_num_etage;
	}

	public void setId_num_etage(int id_num_etage) {
		this.id_num_etage = id_num_etage;
	}

	public String getLabel_num_etage() {
		return label_num_etage;
	}

	public void setLabel_num_etage(String label_num_etage) {
		this.label_num_etage = label_num_etage;
	}

	public int getId_type_bien() {
		return id_type_bien;
	}

	public void setId_type_bien(int id_type_bien) {
		this.id_type_bien = id_type_bien;
	}

	public String getLabel_type_bien() {
		return label_type_bien;
	}

	public void setLabel_type_bien(String label_type_bien) {
		this.label_type_bien = label_type_bien;
	}

	public int getId_type_annonce() {
		return id_type_annonce;
	}

	public void setId_type_annonce(int id_type_annonce) {
		this.id_type_annonce = id_type_annonce;
	}

	public String getLabel_type_annonce() {
		return label_type_annonce;
	}

	public void setLabel_type_annonce(String label_type_annonce) {
		this.label_type_annonce = label_type_annonce;
	}

	public int getId_gouvernorat() {
		return id_gouvernorat;
	}

	public void setId_gouvernorat(int id_gouvernorat) {
		this.id_gouvernorat = id_gouvernorat;
	}

	public String getNom_gouvernorat() {
		return nom_gouvernorat;
	}

	public void setNom_gouvernorat(String nom_gouvernorat) {
		this.nom_gouvernorat = nom_gouvernorat;
	}

	public int getId_delegation() {
		return id_delegation;
	}

	public void setId_delegation(int id_delegation) {
		this.id_delegation = id_delegation;
	}

	public String getNom_delegation() {
		return nom_delegation;
	}

	public void setNom_delegation(String nom_delegation) {
		this.nom_delegation = nom_delegation;
	}

	public int getId_localite() {
		return id_localite;
	}

	public void setId_localite(int id_localite) {
		this.id_localite = id_localite;
	}

	public String getNom_localite() {
		return nom_localite;
	}

	public void setNom_localite(String nom_localite) {
		this.nom_localite = nom_localite;
	}

	public Utilisateur getUser() {
		return user;
	}

	public void setUser(Utilisateur user) {
		this.user = user;
	}

	public String[] getPhotos() {
		return photos;
	}

	public void setPhotos(String[] photos) {
		this.photos = photos;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	
	
	public boolean isValide() {
		return valide;
	}

	public void setValide(boolean valide) {
		this.valide = valide;
	}

	public boolean isNoExpiree() {
		return noExpiree;
	}

	public void setNoExpiree(boolean noExpiree) {
		this.noExpiree = noExpiree;
	}

	/**
	 * Labelled "Bien" and limited to six fields, so descriptions, dates and location are absent
	 * from logs that use it.
	 */
	@Override
	public String toString() {
		return "Bien [id=" + id + ", prix=" + prix + ", pseudo=" + pseudo
				+ ", titre=" + titre + ", avecPhoto=" + avecPhoto
				+ ", avecVideo=" + avecVideo + "]";
	}

}
