/*
 * Wraps every call to the listings SOAP service. Each public method builds a ksoap2 SOAP 1.1
 * request whose namespace is the base URL plus the operation name, posts it to the one shared
 * endpoint, and reads the reply as text. Query methods parse that text as a JSON array into
 * Annonce, Utilisateur or Proprietes objects. Write methods hand back the raw reply, with a
 * default when the call fails. Every method except wSSend catches its own exceptions, so callers
 * get null or the default string instead of an exception. The three fields hold the latest parsed
 * result and are overwritten by every call on the same instance.
 */
package com.seldania.webservice;

import android.util.Log;

import com.seldania.object.Annonce;
import com.seldania.object.Proprietes;
import com.seldania.object.Utilisateur;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps no connection between calls. Every method creates its own request, envelope and transport,
 * and blocks until the HTTP exchange finishes.
 */
public class ClientSoap {
	/**
	 * Plays three roles in every method: the prefix of the request namespace, the SOAPAction value
	 * passed to call, and the prefix of the endpoint path. Changing it moves all three at once.
	 */
	private static final String URL = "http://www.logement.example/";
	/**
	 * Latest listing result, shared by getDernieresAnnonces, getTop10, getAnnoncesPerso,
	 * chercherAnnonces and getAnnoncesAnnonceur. Each of them nulls it first and replaces it with
	 * a fresh list only after the reply parses as a JSON array.
	 */
	private ArrayList<Annonce> arrayAnnonces;
	/**
	 * Latest getProprietes result. It is null until a reply has parsed.
	 */
	private ArrayList<Proprietes> prop;
	/**
	 * Latest authentification result. The listing parsers declare a local variable of the same
	 * name, so building listings never changes this field.
	 */
	private Utilisateur user;
	
	/**
	 * Sends the five filters unchanged to get_dernieres_annonces. Returns null if the call or the
	 * top-level JSON parse fails, and an empty list for an empty array. If one element fails to
	 * parse, it returns the elements read before it, because the list is stored in the field
	 * before the loop starts.
	 */
	public ArrayList<Annonce> getDernieresAnnonces(String chercher_gov, String order, int limite, int type_annonce, String type_annonceur) {
		// Cleared first so that a failure before parsing returns null, not the list from an
		// earlier call.
		arrayAnnonces = null;
    	try {
    		// The first argument is the namespace and the second the operation name, which must
    		// match an operation the service exposes.
    		SoapObject request = new SoapObject(URL+"get_dernieres_annonces", "get_dernieres_annonces");
    		request.addProperty("chercher_gov", chercher_gov);
    		request.addProperty("order", order);
    		// limite and type_annonce are added as ints, while the other three filters travel as
    		// strings.
    		request.addProperty("limite", limite);
    		request.addProperty("type_annonce", type_annonce);
    		request.addProperty("type_annonceur", type_annonceur);
    		
    		// Builds a SOAP 1.1 envelope and makes the request its body. The reply is later read
    		// back from this same envelope object.
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		// Posts the envelope with the base URL as SOAPAction and blocks until the reply is
    		// parsed into the envelope. Network or XML errors raise IOException or
    		// XmlPullParserException, which the catch below turns into a null result.
    		androidHttpTransport.call(URL, envelope);
    		
    		// The service answers with one value holding JSON text, so toString on the response is
    		// the whole payload.
    		final Object result = envelope.getResponse();
    		String sBiens = result.toString();
    		if(sBiens != null)
    		{
    			// Expects a top-level JSON array. A JSON object or plain text throws JSONException
    			// here, so no list is created and null comes back.
    			JSONArray ob = new JSONArray(sBiens);
    			arrayAnnonces = new ArrayList<Annonce>();
    			int i=0;
    			// Each element must carry every key read below. getInt, getDouble and getString
    			// throw on a missing key, which ends parsing at that element.
    			while(i<ob.length())  {
    				JSONObject jObj = ob.getJSONObject(i);
    				Annonce ann = new Annonce();
    				ann.setId( jObj.getInt("id") );
    				ann.setTitre( jObj.getString("titre") );
    				ann.setDescription( jObj.getString("desc") );
    				// A flag is true only when the value is exactly 1, so 0, 2 or -1 all give
    				// false. org.json's getInt also accepts a numeric string such as "1".
    				ann.setAvecPhoto(jObj.getInt("photo")==1?true:false);
    				ann.setAvecVideo(jObj.getInt("video")==1?true:false);
    				ann.setSurface( jObj.getInt("surf") );
    				ann.setNb_piece(jObj.getInt("nbp"));
    				ann.setPrix(jObj.getInt("prix"));
    				// Coordinates are read as doubles. A numeric string is accepted, but a JSON
    				// null or a text value throws.
    				ann.setLatitude(jObj.getDouble("lat"));
    				ann.setLongitude(jObj.getDouble("long"));
    				ann.setPseudo(jObj.getString("pseudo"));
    				ann.setEmail(jObj.getString("mail"));
    				ann.setTel(jObj.getString("tel"));
    				ann.setVisibilite_tel(jObj.getInt("vtel")==1?true:false);
    				ann.setAdresse(jObj.getString("adr"));
    				ann.setNature_annonce(jObj.getString("nature"));
    				ann.setAscenseur(jObj.getInt("asc")==1?true:false);
    				ann.setGarage_parking(jObj.getInt("garage")==1?true:false);
    				ann.setAcces_handicape(jObj.getInt("handic")==1?true:false);
    				ann.setCuisine_equipee(jObj.getInt("cuisine")==1?true:false);
    				ann.setMeuble(jObj.getInt("meuble")==1?true:false);
    				ann.setCave_sous_sol(jObj.getInt("cave")==1?true:false);
    				ann.setJardin(jObj.getInt("jardin")==1?true:false);
    				ann.setSalon(jObj.getInt("salon")==1?true:false);
    				// Each reference value below arrives as an id paired with its display label,
    				// and both are stored on the Annonce.
    				ann.setId_etat(jObj.getInt("id_etat"));
    				ann.setLabel_etat( jObj.getString("lab_etat") );
    				ann.setId_num_etage(jObj.getInt("id_num"));
    				ann.setLabel_num_etage( jObj.getString("lab_num") );
    				ann.setId_type_bien(jObj.getInt("id_tbien"));
    				ann.setLabel_type_bien( jObj.getString("lab_tbien") );
    				ann.setId_type_annonce(jObj.getInt("id_tann"));
    				ann.setLabel_type_annonce( jObj.getString("lab_tann") );
    				ann.setId_gouvernorat(jObj.getInt("id_g"));
    				ann.setNom_gouvernorat( jObj.getString("nom_g") );
    				ann.setId_delegation(jObj.getInt("id_d"));
    				ann.setNom_delegation( jObj.getString("nom_d") );
    				ann.setId_localite(jObj.getInt("id_l"));
    				ann.setNom_localite( jObj.getString("nom_l") );
    				
    				// Advertiser details are read only when id_us is positive. With 0 or a
    				// negative id the us_ keys are never touched, so they may be absent, and the
    				// Annonce keeps no user.
    				if(jObj.getInt("id_us") > 0) {
    					// This is a new local object per listing, separate from the user field.
    					Utilisateur user = new Utilisateur();
    					user.setId(jObj.getInt("id_us"));
    					user.setPseudo( jObj.getString("us_pseudo") );
    					user.setMail( jObj.getString("us_mail") );
    					user.setAdresse( jObj.getString("us_adr") );
    					user.setTel( jObj.getString("us_tel") );
    					user.setVisibilite_tel(jObj.getInt("us_vtel")==1?true:false);
    					user.setRaison_sociale( jObj.getString("us_raison") );
    					user.setLogo( jObj.getString("us_logo") );
    					user.setSite( jObj.getString("us_site") );
    					user.setTel2( jObj.getString("us_tel2") );
    					user.setFax( jObj.getString("us_fax") );
    					user.setCellule_couleur(jObj.getInt("us_cell")==1?true:false);
    					
    					ann.setUser(user);
    				}
    				
    				// Reformats "YYYY-MM-DD hh:mm:ss" by slicing [0,4) year, [5,7) month and
    				// [8,10) day into "DD/MM/YYYY". The length check needs more than 10
    				// characters, so a bare "YYYY-MM-DD" is kept as it came. The text "null",
    				// which getString returns for a JSON null, also passes through unchanged.
    				String sDate = jObj.getString("date_ins");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_insertion(sDate);
    				// Reuses sDate for the update date with the same slicing rule.
    				sDate = jObj.getString("date_upd");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_update(sDate);
    				// End date, reformatted by the same rule as the two dates above.
    				sDate = jObj.getString("date_fin");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_fin(sDate);
    				// The videos text is stored raw, with no splitting.
    				ann.setVideo(jObj.getString("videos"));
    				// Images arrive as one '#'-joined string with a leading separator. For
    				// example, "#a.jpg#b.jpg" loses its first character and splits into ["a.jpg",
    				// "b.jpg"]. A value of length 0 or 1 leaves the photos unset. The first
    				// character is dropped whatever it is.
    				String s = jObj.getString("images");
    				if(s.length() > 1)	ann.setPhotos( (s.substring(1)).split("#") );
    				ann.setType(jObj.getInt("type"));
    				
    				// Adds the listing only after all its fields are set, so the list never holds
    				// a half-built Annonce.
    				arrayAnnonces.add(ann);
    				i++;
    			}
    		}
    		else {
    			// The branch is logged under its own tag, and arrayAnnonces stays null here.
    			Log.i("DernieresAnnonces", "Problème !!!!!!!!!!!!!");
    		}
    	} catch (Exception e) {
    		// Any failure, whether network, XML, JSON or a missing key, ends up here. The method
    		// still returns whatever arrayAnnonces holds at this point.
    		e.printStackTrace();
    		Log.i("DernieresAnnonces", "=> "+e.getMessage());
    	}
    	return arrayAnnonces;
	}
	
	/**
	 * Calls get_top_10 and parses the reply with the same field mapping and date and image rules
	 * as getDernieresAnnonces. The null, empty and partial-list outcomes are the same too.
	 */
	public ArrayList<Annonce> getTop10() {
		arrayAnnonces = null;
    	try {
    		// Only the operation name differs from the other listing calls. The caller supplies no
    		// filters.
    		SoapObject request = new SoapObject(URL+"get_top_10", "get_top_10");
    		request.addProperty("cle", "");
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		String sBiens = result.toString();
    		if(sBiens != null)
    		{
    			// The same top-level array rule applies: a non-array reply leaves the result null.
    			JSONArray ob = new JSONArray(sBiens);
    			arrayAnnonces = new ArrayList<Annonce>();
    			int i=0;
    			// Every element must provide the full key set used by the other listing parsers.
    			while(i<ob.length())  {
    				JSONObject jObj = ob.getJSONObject(i);
    				Annonce ann = new Annonce();
    				ann.setId( jObj.getInt("id") );
    				ann.setTitre( jObj.getString("titre") );
    				ann.setDescription( jObj.getString("desc") );
    				ann.setAvecPhoto(jObj.getInt("photo")==1?true:false);
    				ann.setAvecVideo(jObj.getInt("video")==1?true:false);
    				ann.setSurface( jObj.getInt("surf") );
    				ann.setNb_piece(jObj.getInt("nbp"));
    				ann.setPrix(jObj.getInt("prix"));
    				ann.setLatitude(jObj.getDouble("lat"));
    				ann.setLongitude(jObj.getDouble("long"));
    				ann.setPseudo(jObj.getString("pseudo"));
    				ann.setEmail(jObj.getString("mail"));
    				ann.setTel(jObj.getString("tel"));
    				ann.setVisibilite_tel(jObj.getInt("vtel")==1?true:false);
    				ann.setAdresse(jObj.getString("adr"));
    				ann.setNature_annonce(jObj.getString("nature"));
    				ann.setAscenseur(jObj.getInt("asc")==1?true:false);
    				ann.setGarage_parking(jObj.getInt("garage")==1?true:false);
    				ann.setAcces_handicape(jObj.getInt("handic")==1?true:false);
    				ann.setCuisine_equipee(jObj.getInt("cuisine")==1?true:false);
    				ann.setMeuble(jObj.getInt("meuble")==1?true:false);
    				ann.setCave_sous_sol(jObj.getInt("cave")==1?true:false);
    				ann.setJardin(jObj.getInt("jardin")==1?true:false);
    				ann.setSalon(jObj.getInt("salon")==1?true:false);
    				ann.setId_etat(jObj.getInt("id_etat"));
    				ann.setLabel_etat( jObj.getString("lab_etat") );
    				ann.setId_num_etage(jObj.getInt("id_num"));
    				ann.setLabel_num_etage( jObj.getString("lab_num") );
    				ann.setId_type_bien(jObj.getInt("id_tbien"));
    				ann.setLabel_type_bien( jObj.getString("lab_tbien") );
    				ann.setId_type_annonce(jObj.getInt("id_tann"));
    				ann.setLabel_type_annonce( jObj.getString("lab_tann") );
    				ann.setId_gouvernorat(jObj.getInt("id_g"));
    				ann.setNom_gouvernorat( jObj.getString("nom_g") );
    				ann.setId_delegation(jObj.getInt("id_d"));
    				ann.setNom_delegation( jObj.getString("nom_d") );
    				ann.setId_localite(jObj.getInt("id_l"));
    				ann.setNom_localite( jObj.getString("nom_l") );
    				
    				// The us_ keys are read only for a positive id_us. The local object leaves the
    				// user field untouched.
    				if(jObj.getInt("id_us") > 0) {
    					Utilisateur user = new Utilisateur();
    					user.setId(jObj.getInt("id_us"));
    					user.setPseudo( jObj.getString("us_pseudo") );
    					user.setMail( jObj.getString("us_mail") );
    					user.setAdresse( jObj.getString("us_adr") );
    					user.setTel( jObj.getString("us_tel") );
    					user.setVisibilite_tel(jObj.getInt("us_vtel")==1?true:false);
    					user.setRaison_sociale( jObj.getString("us_raison") );
    					user.setLogo( jObj.getString("us_logo") );
    					user.setSite( jObj.getString("us_site") );
    					user.setTel2( jObj.getString("us_tel2") );
    					user.setFax( jObj.getString("us_fax") );
    					user.setCellule_couleur(jObj.getInt("us_cell")==1?true:false);
    					
    					ann.setUser(user);
    				}
    				
    				// Dates use the same DD/MM/YYYY slicing as above and are kept unchanged when
    				// 10 characters or shorter, or when "null".
    				String sDate = jObj.getString("date_ins");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_insertion(sDate);
    				sDate = jObj.getString("date_upd");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_update(sDate);
    				sDate = jObj.getString("date_fin");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_fin(sDate);
    				ann.setVideo(jObj.getString("videos"));
    				// The leading separator is dropped before splitting on '#', and a value of
    				// length 0 or 1 sets no photos.
    				String s = jObj.getString("images");
    				if(s.length() > 1)	ann.setPhotos( (s.substring(1)).split("#") );
    				ann.setType(jObj.getInt("type"));
    				
    				arrayAnnonces.add(ann);
    				i++;
    			}
    		}
    		else {
    			// Logs under the DernieresAnnonces tag, the same tag as the latest-listings call,
    			// so log lines from the two calls share one tag.
    			Log.i("DernieresAnnonces", "Problème !!!!!!!!!!!!!");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("DernieresAnnonces", "=> "+e.getMessage());
    	}
    	return arrayAnnonces;
	}
	
	/**
	 * Sends email and mdp as given and expects a JSON array: a status string at index 0 and, when
	 * it is "ok", a user object at index 1. Returns the filled Utilisateur on success and null for
	 * any other status. If a key fails after the object is created, the partly filled user is
	 * returned.
	 */
	public Utilisateur authentification(String email, String mdp) {
		// Cleared so that a failed call does not return a previous login.
		user = null;
    	try {
    		SoapObject request = new SoapObject(URL+"authentification", "authentification");
    		request.addProperty("email", email);
    		request.addProperty("mdp", mdp);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		// The reply text is parsed below as a JSON array.
    		String sUser = result.toString();
    		if(sUser != null)
    		{
    			JSONArray ob = new JSONArray(sUser);
    			// Surrounding whitespace is trimmed, but the comparison is case-sensitive, so "OK"
    			// counts as a refusal.
    			if(ob.getString(0).trim().equals("ok")) {
    				// On "ok", index 1 must exist and be an object. Otherwise a JSONException
    				// reaches the catch while user is still null.
    				JSONObject jObj = ob.getJSONObject(1);
    				user = new Utilisateur();
					// These keys have no us_ prefix, unlike the advertiser block inside listing
					// replies.
					user.setId(jObj.getInt("id"));
					user.setPseudo( jObj.getString("pseudo") );
					user.setMail( jObj.getString("mail") );
					user.setAdresse( jObj.getString("adr") );
					user.setTel( jObj.getString("tel") );
					user.setVisibilite_tel(jObj.getInt("vtel")==1?true:false);
					// The mdp value from the reply is stored on the user object as it came.
					user.setMdp(jObj.getString("mdp"));
					
					user.setRaison_sociale( jObj.getString("raison") );
					user.setLogo( jObj.getString("logo") );
					user.setSite( jObj.getString("site") );
					user.setTel2( jObj.getString("tel2") );
					user.setFax( jObj.getString("fax") );
					// The same only-1-is-true rule applies to the cell flag.
					user.setCellule_couleur(jObj.getInt("cell")==1?true:false);
    			}
    			else {
    				// Any status other than "ok" yields null even though the call itself
    				// succeeded.
    				user = null;
    			}
    		}
    		else {
    			Log.i("Authentification", "Problème !!!!!!!!!!!!!");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("Authentification", "=> "+e.getMessage());
    	}
    	return user;
	}
	
	/**
	 * critere is the operation name itself, used as both the namespace suffix and the SOAP method
	 * name, so one method serves any operation that takes id_user. A null critere becomes the text
	 * "null" in both places. Parsing, and the null and partial-list outcomes, match
	 * getDernieresAnnonces.
	 */
	public ArrayList<Annonce> getAnnoncesPerso(int id, String critere) {
		arrayAnnonces = null;
    	try {
    		// ""+critere turns critere into text, and the sum forms the namespace.
    		SoapObject request = new SoapObject(URL+critere, ""+critere);
    		request.addProperty("id_user", id);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		String sBiens = result.toString();
    		if(sBiens != null)
    		{
    			// A non-array reply leaves the result null, as in the other listing methods.
    			JSONArray ob = new JSONArray(sBiens);
    			arrayAnnonces = new ArrayList<Annonce>();
    			int i=0;
    			// Each element needs the same mandatory keys as the other listing replies.
    			while(i<ob.length())  {
    				JSONObject jObj = ob.getJSONObject(i);
    				Annonce ann = new Annonce();
    				ann.setId( jObj.getInt("id") );
    				ann.setTitre( jObj.getString("titre") );
    				ann.setDescription( jObj.getString("desc") );
    				ann.setAvecPhoto(jObj.getInt("photo")==1?true:false);
    				ann.setAvecVideo(jObj.getInt("video")==1?true:false);
    				ann.setSurface( jObj.getInt("surf") );
    				ann.setNb_piece(jObj.getInt("nbp"));
    				ann.setPrix(jObj.getInt("prix"));
    				ann.setLatitude(jObj.getDouble("lat"));
    				ann.setLongitude(jObj.getDouble("long"));
    				ann.setPseudo(jObj.getString("pseudo"));
    				ann.setEmail(jObj.getString("mail"));
    				ann.setTel(jObj.getString("tel"));
    				ann.setVisibilite_tel(jObj.getInt("vtel")==1?true:false);
    				ann.setAdresse(jObj.getString("adr"));
    				ann.setNature_annonce(jObj.getString("nature"));
    				ann.setAscenseur(jObj.getInt("asc")==1?true:false);
    				ann.setGarage_parking(jObj.getInt("garage")==1?true:false);
    				ann.setAcces_handicape(jObj.getInt("handic")==1?true:false);
    				ann.setCuisine_equipee(jObj.getInt("cuisine")==1?true:false);
    				ann.setMeuble(jObj.getInt("meuble")==1?true:false);
    				ann.setCave_sous_sol(jObj.getInt("cave")==1?true:false);
    				ann.setJardin(jObj.getInt("jardin")==1?true:false);
    				ann.setSalon(jObj.getInt("salon")==1?true:false);
    				ann.setId_etat(jObj.getInt("id_etat"));
    				ann.setLabel_etat( jObj.getString("lab_etat") );
    				ann.setId_num_etage(jObj.getInt("id_num"));
    				ann.setLabel_num_etage( jObj.getString("lab_num") );
    				ann.setId_type_bien(jObj.getInt("id_tbien"));
    				ann.setLabel_type_bien( jObj.getString("lab_tbien") );
    				ann.setId_type_annonce(jObj.getInt("id_tann"));
    				ann.setLabel_type_annonce( jObj.getString("lab_tann") );
    				ann.setId_gouvernorat(jObj.getInt("id_g"));
    				ann.setNom_gouvernorat( jObj.getString("nom_g") );
    				ann.setId_delegation(jObj.getInt("id_d"));
    				ann.setNom_delegation( jObj.getString("nom_d") );
    				ann.setId_localite(jObj.getInt("id_l"));
    				ann.setNom_localite( jObj.getString("nom_l") );
    				
    				// The us_ keys are required only when id_us is positive.
    				if(jObj.getInt("id_us") > 0) {
    					Utilisateur user = new Utilisateur();
    					user.setId(jObj.getInt("id_us"));
    					user.setPseudo( jObj.getString("us_pseudo") );
    					user.setMail( jObj.getString("us_mail") );
    					user.setAdresse( jObj.getString("us_adr") );
    					user.setTel( jObj.getString("us_tel") );
    					user.setVisibilite_tel(jObj.getInt("us_vtel")==1?true:false);
    					user.setRaison_sociale( jObj.getString("us_raison") );
    					user.setLogo( jObj.getString("us_logo") );
    					user.setSite( jObj.getString("us_site") );
    					user.setTel2( jObj.getString("us_tel2") );
    					user.setFax( jObj.getString("us_fax") );
    					user.setCellule_couleur(jObj.getInt("us_cell")==1?true:false);
    					
    					ann.setUser(user);
    				}
    				
    				// Dates are reformatted to DD/MM/YYYY only when longer than 10 characters and
    				// not "null".
    				String sDate = jObj.getString("date_ins");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_insertion(sDate);
    				sDate = jObj.getString("date_upd");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_update(sDate);
    				sDate = jObj.getString("date_fin");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_fin(sDate);
    				ann.setVideo(jObj.getString("videos"));
    				// A leading separator is expected, and the first character is removed before
    				// splitting on '#'.
    				String s = jObj.getString("images");
    				if(s.length() > 1)	ann.setPhotos( (s.substring(1)).split("#") );
    				ann.setType(jObj.getInt("type"));
    				
    				// Only this exact, case-sensitive operation name makes the parser read valide
    				// and expir. Those two keys are then mandatory, and for other operations they
    				// are never read or set.
    				if(critere.equals("get_mes_annonces2")) {
    					ann.setValide(jObj.getInt("valide")==1?true:false);
    					// expir equal to 1 is stored as NoExpiree true, and any other value as
    					// false.
    					ann.setNoExpiree(jObj.getInt("expir")==1?true:false);
    				}
    				
    				arrayAnnonces.add(ann);
    				i++;
    			}
    		}
    		else {
    			// The operation name is included in the log line to tell apart the operations that
    			// share this method.
    			Log.i("getAnnoncesPerso", critere+" - Problème !!!!!!!!!!!!!");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("getAnnoncesPerso", critere+" => "+e.getMessage());
    	}
    	return arrayAnnonces;
	}
	
	/**
	 * critere selects the operation, as in getAnnoncesPerso, and both ids travel as ints. Returns
	 * the reply text unchanged and does not interpret it. "ko" is returned if the call or response
	 * handling throws.
	 */
	public String ajouterSupprimerFavoris(int idUser, int idAnnonce, String critere) {
		// Stays as the result when an exception occurs before the reply text is read.
		String sFavoris = "ko";
    	try {
    		SoapObject request = new SoapObject(URL+critere, ""+critere);
    		request.addProperty("idUser", idUser);
    		request.addProperty("idAnnonce", idAnnonce);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		// Any reply the service sends, including an error message, is returned as is.
    		sFavoris = result.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("ajouterSupprimerFavoris", "=> "+e.getMessage());
    	}
    	return sFavoris;
	}
	
	/**
	 * Registers with six plain properties. visibilite_tel is an int, matching the 1-means-true
	 * flags read back in listings. Returns the raw reply, or "ko" when the call fails.
	 */
	public String inscriptionParticulier(String pseudo, String email, String adresse, String tel, int visibilite_tel, String mdp) {
		// Failure default, returned when the exchange or the reading of the response throws.
		String sInscri = "ko";
    	try {
    		SoapObject request = new SoapObject(URL+"inscription_particulier", "inscription_particulier");
    		request.addProperty("pseudo", pseudo);
    		request.addProperty("email", email);
    		request.addProperty("adresse", adresse);
    		request.addProperty("tel", tel);
    		request.addProperty("visibilite_tel", visibilite_tel);
    		request.addProperty("mdp", mdp);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		sInscri = result.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("inscriptionParticulier", "=> "+e.getMessage());
    	}
    	return sInscri;
	}
	
	/**
	 * Sends eleven properties in one request. The ints come last in the parameter list, but the
	 * property order below differs from the parameter order. Returns the raw reply, or "ko" on
	 * failure.
	 */
	public String inscriptionProfessionnel(String pseudo, String email, String adresse, String tel, String mdp
			, String raison_sociale, String logo, String site, String tel2, String fax, int cellule_couleur) {
		String sInscri = "ko";
    	try {
    		SoapObject request = new SoapObject(URL+"inscription_professionnel", "inscription_professionnel");
    		request.addProperty("pseudo", pseudo);
    		request.addProperty("email", email);
    		request.addProperty("adresse", adresse);
    		request.addProperty("tel", tel);
    		request.addProperty("mdp", mdp);
    		request.addProperty("raison_sociale", raison_sociale);
    		// String concatenation makes a null logo travel as the text "null" instead of a null
    		// property. The other strings are passed as they are.
    		request.addProperty("logo", ""+logo);
    		request.addProperty("site", site);
    		request.addProperty("tel2", tel2);
    		request.addProperty("fax", fax);
    		request.addProperty("cellule_couleur", cellule_couleur);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		sInscri = result.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("inscriptionProfessionnel", "=> "+e.getMessage());
    	}
    	return sInscri;
	}
	
	/**
	 * Sends the user id and the new mdp to maj_mdp. Returns the reply text, or "ko" if the call
	 * throws.
	 */
	public String modifierMdp(int idUser, String mdp) {
		String sMdp = "ko";
    	try {
    		SoapObject request = new SoapObject(URL+"maj_mdp", "maj_mdp");
    		request.addProperty("idUser", idUser);
    		request.addProperty("mdp", mdp);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		sMdp = result.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("modifierMdp", "=> "+e.getMessage());
    	}
    	return sMdp;
	}
	
	/**
	 * Updates the basic profile fields for idUser. Returns the reply text, or "ko" when the
	 * request fails.
	 */
	public String majParticulier(int idUser, String pseudo, String email, String adresse, String tel, int visibilite_tel) {
		String sMaj = "ko";
    	try {
    		SoapObject request = new SoapObject(URL+"maj_profil_particulier", "maj_profil_particulier");
    		request.addProperty("idUser", idUser);
    		request.addProperty("pseudo", pseudo);
    		request.addProperty("email", email);
    		request.addProperty("adresse", adresse);
    		request.addProperty("tel", tel);
    		request.addProperty("visibilite_tel", visibilite_tel);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		sMaj = result.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("majParticulier", "=> "+e.getMessage());
    	}
    	return sMaj;
	}
	
	/**
	 * Sends the professional profile plus logo_modif to maj_profil_professionnel. The reply comes
	 * back unparsed, with "ko" on failure.
	 */
	public String majProfessionnel(int idUser, String pseudo, String email, String adresse, String tel, 
			String raisonSociale, String logo, String site, String tel2, String fax, int cellule_couleur, int logo_modif) {
		String sMaj = "ko";
    	try {
    		SoapObject request = new SoapObject(URL+"maj_profil_professionnel", "maj_profil_professionnel");
    		request.addProperty("idUser", idUser);
    		request.addProperty("pseudo", pseudo);
    		request.addProperty("email", email);
    		request.addProperty("adresse", adresse);
    		request.addProperty("tel", tel);
    		request.addProperty("raison_sociale", raisonSociale);
    		// A null logo is sent as the text "null" because of the concatenation.
    		request.addProperty("logo", ""+logo);
    		request.addProperty("site", site);
    		request.addProperty("tel2", tel2);
    		request.addProperty("fax", fax);
    		request.addProperty("cellule_couleur", cellule_couleur);
    		request.addProperty("logo_modif", logo_modif); //Savoir si le logo du user a été modifié ou pas
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		sMaj = result.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("majProfessionnel", "=> "+e.getMessage());
    	}
    	return sMaj;
	}
	
	/**
	 * The table name is passed through unchanged. The result always starts with a synthetic entry,
	 * so a reply of n elements gives n+1 entries. Returns null if the call or array parse fails.
	 * If an element fails, it returns the placeholder plus the elements read before it.
	 */
	public ArrayList<Proprietes> getProprietes(String table) {
		prop = null;
    	try {
    		SoapObject request = new SoapObject(URL+"get_proprietes", "get_proprietes");
    		request.addProperty("table", table);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		String sProp = result.toString();
    		if(sProp != null)
    		{
    			JSONArray ob = new JSONArray(sProp);
    			prop = new ArrayList<Proprietes>();
    			
    			// The placeholder with id 0 sits at index 0 and is built locally, not received. A
    			// server row with id 0 would be indistinguishable from it by id.
    			Proprietes indifferent = new Proprietes();
    			indifferent.setId(0);
    			indifferent.setLabel("Indifférent");
    			prop.add(indifferent);
    			
    			int i=0;
    			while(i<ob.length())  {
    				JSONObject jObj = ob.getJSONObject(i);
    				Proprietes p = new Proprietes();
    				// Each element needs exactly the keys id and label. A missing key stops
    				// parsing at that element.
    				p.setId( jObj.getInt("id") );
    				p.setLabel( jObj.getString("label") );
    				
    				prop.add(p);
    				i++;
    			}
    		}
    		else {
    			Log.i("getProprietes", "Problème !!!!!!!!!!!!!");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("getProprietes", "=> "+e.getMessage());
    	}
    	// Returns the shared field, which a later getProprietes call replaces.
    	return prop;
	}
	
	/**
	 * Sends clause verbatim and limit as an int to chercher_annoncesX. The reply uses the same
	 * listing format, and the same null, empty and partial-list outcomes apply.
	 */
	public ArrayList<Annonce> chercherAnnonces(String clause, int limit) {
		arrayAnnonces = null;
    	try {
    		SoapObject request = new SoapObject(URL+"chercher_annoncesX", "chercher_annoncesX");
    		request.addProperty("clause", clause);
    		request.addProperty("limit", limit);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		String sBiens = result.toString();
    		if(sBiens != null)
    		{
    			// Here too, the top-level value must be an array, or the result stays null.
    			JSONArray ob = new JSONArray(sBiens);
    			arrayAnnonces = new ArrayList<Annonce>();
    			int i=0;
    			while(i<ob.length())  {
    				JSONObject jObj = ob.getJSONObject(i);
    				Annonce ann = new Annonce();
    				ann.setId( jObj.getInt("id") );
    				ann.setTitre( jObj.getString("titre") );
    				ann.setDescription( jObj.getString("desc") );
    				ann.setAvecPhoto(jObj.getInt("photo")==1?true:false);
    				ann.setAvecVideo(jObj.getInt("video")==1?true:false);
    				ann.setSurface( jObj.getInt("surf") );
    				ann.setNb_piece(jObj.getInt("nbp"));
    				ann.setPrix(jObj.getInt("prix"));
    				ann.setLatitude(jObj.getDouble("lat"));
    				ann.setLongitude(jObj.getDouble("long"));
    				ann.setPseudo(jObj.getString("pseudo"));
    				ann.setEmail(jObj.getString("mail"));
    				ann.setTel(jObj.getString("tel"));
    				ann.setVisibilite_tel(jObj.getInt("vtel")==1?true:false);
    				ann.setAdresse(jObj.getString("adr"));
    				ann.setNature_annonce(jObj.getString("nature"));
    				ann.setAscenseur(jObj.getInt("asc")==1?true:false);
    				ann.setGarage_parking(jObj.getInt("garage")==1?true:false);
    				ann.setAcces_handicape(jObj.getInt("handic")==1?true:false);
    				ann.setCuisine_equipee(jObj.getInt("cuisine")==1?true:false);
    				ann.setMeuble(jObj.getInt("meuble")==1?true:false);
    				ann.setCave_sous_sol(jObj.getInt("cave")==1?true:false);
    				ann.setJardin(jObj.getInt("jardin")==1?true:false);
    				ann.setSalon(jObj.getInt("salon")==1?true:false);
    				ann.setId_etat(jObj.getInt("id_etat"));
    				ann.setLabel_etat( jObj.getString("lab_etat") );
    				ann.setId_num_etage(jObj.getInt("id_num"));
    				ann.setLabel_num_etage( jObj.getString("lab_num") );
    				ann.setId_type_bien(jObj.getInt("id_tbien"));
    				ann.setLabel_type_bien( jObj.getString("lab_tbien") );
    				ann.setId_type_annonce(jObj.getInt("id_tann"));
    				ann.setLabel_type_annonce( jObj.getString("lab_tann") );
    				ann.setId_gouvernorat(jObj.getInt("id_g"));
    				ann.setNom_gouvernorat( jObj.getString("nom_g") );
    				ann.setId_delegation(jObj.getInt("id_d"));
    				ann.setNom_delegation( jObj.getString("nom_d") );
    				ann.setId_localite(jObj.getInt("id_l"));
    				ann.setNom_localite( jObj.getString("nom_l") );
    				
    				// The us_ keys are read only for a positive id_us, into a local Utilisateur.
    				if(jObj.getInt("id_us") > 0) {
    					Utilisateur user = new Utilisateur();
    					user.setId(jObj.getInt("id_us"));
    					user.setPseudo( jObj.getString("us_pseudo") );
    					user.setMail( jObj.getString("us_mail") );
    					user.setAdresse( jObj.getString("us_adr") );
    					user.setTel( jObj.getString("us_tel") );
    					user.setVisibilite_tel(jObj.getInt("us_vtel")==1?true:false);
    					user.setRaison_sociale( jObj.getString("us_raison") );
    					user.setLogo( jObj.getString("us_logo") );
    					user.setSite( jObj.getString("us_site") );
    					user.setTel2( jObj.getString("us_tel2") );
    					user.setFax( jObj.getString("us_fax") );
    					user.setCellule_couleur(jObj.getInt("us_cell")==1?true:false);
    					
    					ann.setUser(user);
    				}
    				
    				// A date is converted to DD/MM/YYYY only when longer than 10 characters and
    				// not the text "null".
    				String sDate = jObj.getString("date_ins");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_insertion(sDate);
    				sDate = jObj.getString("date_upd");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_update(sDate);
    				sDate = jObj.getString("date_fin");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_fin(sDate);
    				ann.setVideo(jObj.getString("videos"));
    				String s = jObj.getString("images");
    				// Drops the first character and splits on '#'. A value of length 0 or 1 leaves
    				// the photos unset.
    				if(s.length() > 1)	ann.setPhotos( (s.substring(1)).split("#") );
    				ann.setType(jObj.getInt("type"));
    				
    				arrayAnnonces.add(ann);
    				i++;
    			}
    		}
    		else {
    			// Logs under the chercher_annonces tag, while the operation itself is
    			// chercher_annoncesX.
    			Log.i("chercher_annonces", "Problème !!!!!!!!!!!!!");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("chercher_annonces", "=> "+e.getMessage());
    	}
    	return arrayAnnonces;
	}
	
	/**
	 * Takes thirty-six positional arguments, many of them adjacent ints, so swapping two of them
	 * still compiles and silently sends wrong values. Flags are passed as ints. Returns the raw
	 * reply, or "ko" if anything throws.
	 */
	public String publierAnnonce(String titre, String descr, int avec_ph, int surface, int piece, int prix,
			double lat, double _long, String pseudo, String email, String tel, int visi_tel, String adresse,
			String nature, int asc, int gar, int hand, int cui, int meuble, int cave, int jardin, int salon,
			int id_etat, int id_num_etage, int id_ty_bien, int id_ty_ann, int id_gov, int id_delg, int id_loc,
			int id_user, String photo1, String photo2, String photo3, String photo4, String photo5, String photo6) {
		String sPublier = "ko";
    	try {
    		SoapObject request = new SoapObject(URL+"publier_annonce", "publier_annonce");
    		request.addProperty("titre", titre);
    		request.addProperty("descr", descr);
    		request.addProperty("avec_ph", avec_ph);
    		// The video flag is always 0 here, so a listing published through this method never
    		// declares a video.
    		request.addProperty("avec_vid", 0);
    		request.addProperty("surface", surface);
    		request.addProperty("piece", piece);
    		request.addProperty("prix", prix);
    		// Coordinates are sent as their decimal text via concatenation, for example 10.5
    		// becomes "10.5", not as a typed double.
    		request.addProperty("lat", ""+lat);
    		request.addProperty("long", ""+_long);
    		request.addProperty("pseudo", pseudo);
    		request.addProperty("email", email);
    		request.addProperty("tel", tel);
    		request.addProperty("visi_tel", visi_tel);
    		request.addProperty("adresse", adresse);
    		request.addProperty("nature", nature);
    		request.addProperty("asc", asc);
    		request.addProperty("gar", gar);
    		request.addProperty("hand", hand);
    		request.addProperty("cui", cui);
    		request.addProperty("meuble", meuble);
    		request.addProperty("cave", cave);
    		request.addProperty("jardin", jardin);
    		request.addProperty("salon", salon);
    		request.addProperty("id_etat", id_etat);
    		request.addProperty("id_num_etage", id_num_etage);
    		request.addProperty("id_ty_bien", id_ty_bien);
    		request.addProperty("id_ty_ann", id_ty_ann);
    		request.addProperty("id_gov", id_gov);
    		request.addProperty("id_delg", id_delg);
    		request.addProperty("id_loc", id_loc);
    		request.addProperty("id_user", id_user);
    		
    		// All six photo slots are always sent. A null slot travels as the text "null" because
    		// of the concatenation.
    		request.addProperty("photo1", ""+photo1);
    		request.addProperty("photo2", ""+photo2);
    		request.addProperty("photo3", ""+photo3);
    		request.addProperty("photo4", ""+photo4);
    		request.addProperty("photo5", ""+photo5);
    		request.addProperty("photo6", ""+photo6);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		sPublier = result.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("publier_annonce", "=> "+e.getMessage());
    	}
    	return sPublier;
	}
	
	/**
	 * Mirrors publierAnnonce but adds idAnnonce and one imageN_modif flag per photo slot. It sends
	 * no nature and no id_user. The argument count is even larger, and ordering mistakes among the
	 * ints still compile. Returns the reply text, or "ko" on failure.
	 */
	public String editerAnnonce(int idAnnonce, String titre, String descr, int avec_ph, int surface, int piece, int prix,
			double lat, double _long, String pseudo, String email, String tel, int visi_tel, String adresse,
			int asc, int gar, int hand, int cui, int meuble, int cave, int jardin, int salon,
			int id_etat, int id_num_etage, int id_ty_bien, int id_ty_ann, int id_gov, int id_delg, int id_loc,
			String photo1, String photo2, String photo3, String photo4, String photo5, String photo6,
			int image1_modif, int image2_modif, int image3_modif, int image4_modif, int image5_modif, int image6_modif) {
		String sModifier = "ko";
    	try {
    		SoapObject request = new SoapObject(URL+"modifier_annonce", "modifier_annonce");
    		request.addProperty("idAnnonce", idAnnonce);
    		request.addProperty("titre", titre);
    		request.addProperty("descr", descr);
    		request.addProperty("avec_ph", avec_ph);
    		// The video flag is always 0, as in publierAnnonce.
    		request.addProperty("avec_vid", 0);
    		request.addProperty("surface", surface);
    		request.addProperty("piece", piece);
    		request.addProperty("prix", prix);
    		// Coordinates are converted to decimal text before sending.
    		request.addProperty("lat", ""+lat);
    		request.addProperty("long", ""+_long);
    		request.addProperty("pseudo", pseudo);
    		request.addProperty("email", email);
    		request.addProperty("tel", tel);
    		request.addProperty("visi_tel", visi_tel);
    		request.addProperty("adresse", adresse);
    		request.addProperty("asc", asc);
    		request.addProperty("gar", gar);
    		request.addProperty("hand", hand);
    		request.addProperty("cui", cui);
    		request.addProperty("meuble", meuble);
    		request.addProperty("cave", cave);
    		request.addProperty("jardin", jardin);
    		request.addProperty("salon", salon);
    		request.addProperty("id_etat", id_etat);
    		request.addProperty("id_num_etage", id_num_etage);
    		request.addProperty("id_ty_bien", id_ty_bien);
    		request.addProperty("id_ty_ann", id_ty_ann);
    		request.addProperty("id_gov", id_gov);
    		request.addProperty("id_delg", id_delg);
    		request.addProperty("id_loc", id_loc);
    		
    		// Null photos become the text "null" because of the concatenation.
    		request.addProperty("photo1", ""+photo1);
    		request.addProperty("photo2", ""+photo2);
    		request.addProperty("photo3", ""+photo3);
    		request.addProperty("photo4", ""+photo4);
    		request.addProperty("photo5", ""+photo5);
    		request.addProperty("photo6", ""+photo6);
    		
    		// Each imageN_modif flag is sent beside photoN, so the two lists must keep the same
    		// slot order.
    		request.addProperty("image1_modif", image1_modif);
    		request.addProperty("image2_modif", image2_modif);
    		request.addProperty("image3_modif", image3_modif);
    		request.addProperty("image4_modif", image4_modif);
    		request.addProperty("image5_modif", image5_modif);
    		request.addProperty("image6_modif", image6_modif);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		sModifier = result.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("modifier_annonce", "=> "+e.getMessage());
    	}
    	return sModifier;
	}
	
	/**
	 * Sends id_user and idAnnonce to get_annonces_annonceurs and parses the reply with the shared
	 * listing mapping, including the null, empty and partial-list outcomes.
	 */
	public ArrayList<Annonce> getAnnoncesAnnonceur(int id_user, int idAnnonce) {
		arrayAnnonces = null;
    	try {
    		SoapObject request = new SoapObject(URL+"get_annonces_annonceurs", "get_annonces_annonceurs");
    		request.addProperty("id_user", id_user);
    		request.addProperty("idAnnonce", idAnnonce);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		String sBiens = result.toString();
    		if(sBiens != null)
    		{
    			// A non-array reply throws here and leaves the result null.
    			JSONArray ob = new JSONArray(sBiens);
    			arrayAnnonces = new ArrayList<Annonce>();
    			int i=0;
    			while(i<ob.length())  {
    				JSONObject jObj = ob.getJSONObject(i);
    				Annonce ann = new Annonce();
    				ann.setId( jObj.getInt("id") );
    				ann.setTitre( jObj.getString("titre") );
    				ann.setDescription( jObj.getString("desc") );
    				ann.setAvecPhoto(jObj.getInt("photo")==1?true:false);
    				ann.setAvecVideo(jObj.getInt("video")==1?true:false);
    				ann.setSurface( jObj.getInt("surf") );
    				ann.setNb_piece(jObj.getInt("nbp"));
    				ann.setPrix(jObj.getInt("prix"));
    				ann.setLatitude(jObj.getDouble("lat"));
    				ann.setLongitude(jObj.getDouble("long"));
    				ann.setPseudo(jObj.getString("pseudo"));
    				ann.setEmail(jObj.getString("mail"));
    				ann.setTel(jObj.getString("tel"));
    				ann.setVisibilite_tel(jObj.getInt("vtel")==1?true:false);
    				ann.setAdresse(jObj.getString("adr"));
    				ann.setNature_annonce(jObj.getString("nature"));
    				ann.setAscenseur(jObj.getInt("asc")==1?true:false);
    				ann.setGarage_parking(jObj.getInt("garage")==1?true:false);
    				ann.setAcces_handicape(jObj.getInt("handic")==1?true:false);
    				ann.setCuisine_equipee(jObj.getInt("cuisine")==1?true:false);
    				ann.setMeuble(jObj.getInt("meuble")==1?true:false);
    				ann.setCave_sous_sol(jObj.getInt("cave")==1?true:false);
    				ann.setJardin(jObj.getInt("jardin")==1?true:false);
    				ann.setSalon(jObj.getInt("salon")==1?true:false);
    				ann.setId_etat(jObj.getInt("id_etat"));
    				ann.setLabel_etat( jObj.getString("lab_etat") );
    				ann.setId_num_etage(jObj.getInt("id_num"));
    				ann.setLabel_num_etage( jObj.getString("lab_num") );
    				ann.setId_type_bien(jObj.getInt("id_tbien"));
    				ann.setLabel_type_bien( jObj.getString("lab_tbien") );
    				ann.setId_type_annonce(jObj.getInt("id_tann"));
    				ann.setLabel_type_annonce( jObj.getString("lab_tann") );
    				ann.setId_gouvernorat(jObj.getInt("id_g"));
    				ann.setNom_gouvernorat( jObj.getString("nom_g") );
    				ann.setId_delegation(jObj.getInt("id_d"));
    				ann.setNom_delegation( jObj.getString("nom_d") );
    				ann.setId_localite(jObj.getInt("id_l"));
    				ann.setNom_localite( jObj.getString("nom_l") );
    				
    				// Advertiser keys are required only when id_us is positive.
    				if(jObj.getInt("id_us") > 0) {
    					Utilisateur user = new Utilisateur();
    					user.setId(jObj.getInt("id_us"));
    					user.setPseudo( jObj.getString("us_pseudo") );
    					user.setMail( jObj.getString("us_mail") );
    					user.setAdresse( jObj.getString("us_adr") );
    					user.setTel( jObj.getString("us_tel") );
    					user.setVisibilite_tel(jObj.getInt("us_vtel")==1?true:false);
    					user.setRaison_sociale( jObj.getString("us_raison") );
    					user.setLogo( jObj.getString("us_logo") );
    					user.setSite( jObj.getString("us_site") );
    					user.setTel2( jObj.getString("us_tel2") );
    					user.setFax( jObj.getString("us_fax") );
    					user.setCellule_couleur(jObj.getInt("us_cell")==1?true:false);
    					
    					ann.setUser(user);
    				}
    				
    				// Dates longer than 10 characters, other than "null", are rewritten to
    				// DD/MM/YYYY.
    				String sDate = jObj.getString("date_ins");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_insertion(sDate);
    				sDate = jObj.getString("date_upd");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_update(sDate);
    				sDate = jObj.getString("date_fin");
    				if(sDate != null && !sDate.equals("null") && sDate.length() > 10)
    					sDate = sDate.substring(8, 10)+"/"+sDate.substring(5, 7)+"/"+sDate.substring(0, 4);
    				ann.setDate_fin(sDate);
    				ann.setVideo(jObj.getString("videos"));
    				// The first character is removed before splitting on '#', and photos are set
    				// only for values longer than one character.
    				String s = jObj.getString("images");
    				if(s.length() > 1)	ann.setPhotos( (s.substring(1)).split("#") );
    				ann.setType(jObj.getInt("type"));
    				
    				arrayAnnonces.add(ann);
    				i++;
    			}
    		}
    		else {
    			// Logs under a tag named after the operation.
    			Log.i("get_annonces_annonceurs", "Problème !!!!!!!!!!!!!");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("get_annonces_annonceurs", "=> "+e.getMessage());
    	}
    	return arrayAnnonces;
	}
	
	/**
	 * Sends the address to recuperer_mot_de_passe and returns the reply text. Its failure default
	 * is the empty string, not "ko" as in the other write calls.
	 */
	public String recupererMdp(String email_utilisateur) {
		String sMdpOublie = "";
    	try {
    		SoapObject request = new SoapObject(URL+"recuperer_mot_de_passe", "recuperer_mot_de_passe");
    		request.addProperty("email_utilisateur", email_utilisateur);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL+"ws_logement_final.php");
    		androidHttpTransport.call(URL, envelope);
    		
    		final Object result = envelope.getResponse();
    		// Only reached when the exchange succeeded. Otherwise the empty default is returned.
    		sMdpOublie = result.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.i("recuperer_mot_de_passe", "=> "+e.getMessage());
    	}
    	return sMdpOublie;
	}
	
	
	public String wSSend(String surname,String mail, String subject, String message) throws IOException, XmlPullParserException
    {
           // The four properties are sent as plain strings in this order.
           SoapObject request = new SoapObject(URL+"envoieMailContact", "envoieMailContact");
           request.addProperty("surname", surname);
           request.addProperty("mail",mail);
           request.addProperty("subject", subject);
           request.addProperty("message", message);
           SoapSerializationEnvelope envelope = new
SoapSerializationEnvelope(SoapEnvelope.VER11);
           envelope.setOutputSoapObject(request);
           HttpTransportSE androidHttpTransport = new
HttpTransportSE(URL+"ws_logement_final.php");
           // Uses the same SOAPAction and endpoint as the other methods, so changing URL affects
           // this call too.
           androidHttpTransport.call(URL, envelope);
                 
          Object response = envelope.getResponse();
         
           // Returns the reply text; a null response here throws to the caller instead of
           // producing a default.
           return response.toString();
    
    }
}
