package com.seldania.webservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldania.activity.SplashLogement;
import com.seldania.object.Annonce;
import com.seldania.object.Base64;
import com.seldania.object.Proprietes;
import com.seldania.object.Utilisateur;
import com.seldania.support.Host;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.LogementServer;

/** ClientSoap's calls against the stand-in backend (seed: stubs/data/seed.sql). */
@RunWith(RobolectricTestRunner.class)
public class ClientSoapTest {
	private static final String PRO = " AND ((nature like '%gr%' AND type = 1 ) OR nature like '%pro%') ";
	private static final String PART = " AND ((nature like '%gr%' AND type = 0 ) OR nature like '%pa%') ";
	private final ClientSoap c = new ClientSoap();

	@Test
	public void latestListingsApplyEachFragmentOrderAndOffset() throws Exception {
		Host.serverUp();
		// Location (2), most recent first, 30 a page: 34 public rows
		ArrayList<Annonce> page = c.getDernieresAnnonces(" ", " updated_at DESC ", 0, 2, " ");
		assertEquals(30, page.size());
		assertEquals(1, page.get(0).getId());
		assertEquals(Arrays.asList(33, 34, 35, 36), ids(c.getDernieresAnnonces(" ", " updated_at DESC ", 30, 2, " ")));
		// Vente (1): 44 expired and 49 not validated are left out
		assertEquals(52, c.getDernieresAnnonces(" ", " prix DESC ", 0, 1, " ").get(0).getId());
		assertEquals(37, c.getDernieresAnnonces(" ", " prix ASC ", 0, 1, " ").get(0).getId());
		assertEquals(Arrays.asList(37, 42, 47), ids(c.getDernieresAnnonces(" AND gouvernorat_id = 5 ", " updated_at DESC ", 0, 1, "")));
		assertEquals(Arrays.asList(38, 39, 42, 45, 46, 48, 50, 51), ids(c.getDernieresAnnonces(" ", " updated_at DESC ", 0, 1, PRO)));
		assertEquals(Arrays.asList(37, 40, 41, 43, 47, 52), ids(c.getDernieresAnnonces(" ", " updated_at DESC ", 0, 1, PART)));

		// one listing's fields, with its professional poster
		Annonce a = c.getDernieresAnnonces(" AND gouvernorat_id = 5 ", " prix ASC ", 0, 1, " ").get(1);
		assertEquals(42, a.getId());
		assertEquals("Maison à Akouda Ville", a.getTitre());
		assertEquals(69, a.getSurface());
		assertEquals(3, a.getNb_piece());
		assertEquals(789000, a.getPrix());
		assertEquals(35.842, a.getLatitude(), 1e-9);
		assertEquals("pro", a.getNature_annonce());
		assertTrue(a.isGarage_parking() && a.isCuisine_equipee() && a.isCave_sous_sol());
		assertFalse(a.isAscenseur() || a.isAcces_handicape() || a.isJardin() || a.isSalon());
		assertEquals("À rafraîchir", a.getLabel_etat());
		assertEquals("Rez-de-chaussée", a.getLabel_num_etage());
		assertEquals("Maison", a.getLabel_type_bien());
		assertEquals("Vente", a.getLabel_type_annonce());
		assertEquals("Sousse/Akouda/Akouda Ville", a.getNom_gouvernorat() + "/" + a.getNom_delegation() + "/" + a.getNom_localite());
		assertEquals(29, a.getId_localite());
		assertArrayEquals(new String[] {"photo1_42.jpg", "photo2_42.jpg"}, a.getPhotos());
		assertTrue(a.getDate_fin().matches("\\d\\d/\\d\\d/\\d{4}"));
		assertEquals(2, a.getUser().getId());
		assertEquals("Carthage Immobilier SARL", a.getUser().getRaison_sociale());
		assertEquals("logo2.jpg", a.getUser().getLogo());
		assertTrue(a.getUser().isCellule_couleur());
		// the splash's properties, "Indifférent" first
		ArrayList<Proprietes> types = c.getProprietes("typeAnnonce ORDER BY label DESC");
		assertEquals("Indifférent/Vente/Location", types.get(0).getLabel() + "/" + types.get(1).getLabel() + "/" + types.get(2).getLabel());
		assertEquals(1, types.get(1).getId());
	}

	@Test
	public void topTenSearchClauseAndAdvertiserListings() throws Exception {
		Host.serverUp();
		assertEquals(Arrays.asList(1, 2, 5, 7, 10, 12, 15, 20, 22, 27), ids(c.getTop10()));
		// as ChercherLogementActivity builds it: Location in Tunis with a lift
		assertEquals(Arrays.asList(11, 33), ids(c.chercherAnnonces(" WHERE id_type_annonce = 2  AND gouvernorat_id = 1  AND ascenceur = 1 ", 0)));
		assertEquals(Arrays.asList(33, 34, 35, 36), ids(c.chercherAnnonces(" WHERE id_type_annonce = 2 ", 30)));
		// Leila's other listings, seen from her listing 7
		assertEquals(Arrays.asList(19, 31, 43), ids(c.getAnnoncesAnnonceur(3, 7)));
	}

	@Test
	public void myListingsFavouritesAndDelete() throws Exception {
		Host.serverUp();
		// Sami's: 25 expired, 49 not validated
		ArrayList<Annonce> mes = c.getAnnoncesPerso(1, "get_mes_annonces2");
		assertEquals(Arrays.asList(1, 13, 25, 37, 49), ids(mes));
		assertTrue(mes.get(0).isValide() && mes.get(0).isNoExpiree());
		assertTrue(mes.get(2).isValide() && !mes.get(2).isNoExpiree());
		assertTrue(!mes.get(4).isValide() && mes.get(4).isNoExpiree());

		assertEquals(Arrays.asList(2, 9, 38), ids(c.getAnnoncesPerso(1, "get_mes_favoris")));
		assertEquals("ok", c.ajouterSupprimerFavoris(1, 5, "ajout_favoris"));
		assertEquals("existe deja", c.ajouterSupprimerFavoris(1, 5, "ajout_favoris"));
		assertEquals(Arrays.asList(2, 5, 9, 38), ids(c.getAnnoncesPerso(1, "get_mes_favoris")));
		assertEquals("ok", c.ajouterSupprimerFavoris(1, 5, "suppression_favoris"));
		assertEquals(Arrays.asList(2, 9, 38), ids(c.getAnnoncesPerso(1, "get_mes_favoris")));

		assertEquals("ok", c.ajouterSupprimerFavoris(1, 13, "supprimer_annonce"));
		assertEquals(Arrays.asList(1, 25, 37, 49), ids(c.getAnnoncesPerso(1, "get_mes_annonces2")));
	}

	@Test
	public void loginSignUpPasswordChangeAndProfileUpdates() throws Exception {
		Host.serverUp();
		Utilisateur sami = c.authentification("sami@mail.example", md5("sami123"));
		assertEquals(1, sami.getId());
		assertEquals("Sami", sami.getPseudo());
		assertEquals(md5("sami123"), sami.getMdp());
		assertNull(c.authentification("sami@mail.example", md5("sami124")));

		assertEquals("ok", c.inscriptionParticulier("Nour", "nour@mail.example", "Bizerte", "22 000 000", 1, md5("nour1234")));
		assertEquals("email existant", c.inscriptionProfessionnel("Agence", "nour@mail.example", "Bizerte", "72 000 000",
				md5("agence1"), "Agence SARL", "null", "", "", "", 0));
		Utilisateur nour = c.authentification("nour@mail.example", md5("nour1234"));
		assertEquals("Nour", nour.getPseudo());
		assertTrue(nour.isVisibilite_tel());

		assertEquals("ok", c.modifierMdp(nour.getId(), md5("nouveau5")));
		assertNull(c.authentification("nour@mail.example", md5("nour1234")));
		assertEquals("ok", c.majParticulier(nour.getId(), "Nour B.", "nour.b@mail.example", "Tunis", "22 000 001", 0));
		nour = c.authentification("nour.b@mail.example", md5("nouveau5"));
		assertEquals("Nour B./Tunis/22 000 001", nour.getPseudo() + "/" + nour.getAdresse() + "/" + nour.getTel());
		assertFalse(nour.isVisibilite_tel());
		assertEquals("email existant", c.majParticulier(nour.getId(), "Nour", "sami@mail.example", "Tunis", "22 000 001", 1));

		Utilisateur pro = c.authentification("contact@carthage-immo.example", md5("carthage2024"));
		assertEquals("ok", c.majProfessionnel(pro.getId(), "Carthage Immo", pro.getMail(), pro.getAdresse(), pro.getTel(),
				"Carthage Immo SA", "null", pro.getSite(), "71 000 000", pro.getFax(), 0, 0));
		pro = c.authentification("contact@carthage-immo.example", md5("carthage2024"));
		assertEquals("Carthage Immo/Carthage Immo SA/71 000 000", pro.getPseudo() + "/" + pro.getRaison_sociale() + "/" + pro.getTel2());
		assertEquals("logo2.jpg", pro.getLogo());
		assertFalse(pro.isCellule_couleur());
	}

	@Test
	public void passwordResetMailsANewPassword() throws Exception {
		LogementServer server = Host.serverUp();
		assertEquals("ok", c.recupererMdp("leila@mail.example"));
		String corps;
		try (Connection db = new org.h2.Driver().connect(server.getJdbcUrl(), new Properties())) {
			ResultSet rs = db.createStatement().executeQuery("SELECT destinataire, corps FROM outbox");
			assertTrue(rs.next());
			assertEquals("leila@mail.example", rs.getString(1));
			corps = rs.getString(2);
			assertFalse(rs.next());
		}
		assertNotNull(c.authentification("leila@mail.example", md5(corps.substring(corps.lastIndexOf(' ') + 1))));
		assertNull(c.authentification("leila@mail.example", md5("leila123")));
		// an unknown address: another word (the app's "inconnu" dialog), neither "ok" nor empty
		String inconnu = c.recupererMdp("personne@mail.example");
		assertFalse(inconnu.equals("ok") || inconnu.isEmpty());
	}

	@Test
	public void publishWithAPhotoThenEditByModifFlags() throws Exception {
		Host.serverUp();
		byte[] jpeg = get(SplashLogement.URLIMG + "photo1_1.jpg");
		String photo = Base64.encodeBytes(jpeg);
		assertEquals("ok", c.publierAnnonce("Studio à Hammamet", "Près de la plage", 1, 40, 1, 450, 36.4, 10.6, "Yassine",
				"yassine@mail.example", "50 555 666", 1, "Sousse", "pa", 0, 1, 0, 1, 1, 0, 0, 1, 2, 3, 4, 2, 4, 9, 18, 4,
				photo, null, null, null, null, null));
		Annonce a = c.getAnnoncesPerso(4, "get_mes_annonces2").get(0);
		int id = a.getId();
		assertEquals("Studio à Hammamet/Hammamet/Hammamet Centre", a.getTitre() + "/" + a.getNom_delegation() + "/" + a.getNom_localite());
		assertEquals(450, a.getPrix());
		assertEquals("Studio", a.getLabel_type_bien());
		assertEquals(4, a.getUser().getId());
		assertTrue(a.isAvecPhoto() && a.isValide() && a.isNoExpiree());
		assertArrayEquals(new String[] {"photo1_" + id + ".jpg"}, a.getPhotos());
		assertArrayEquals(jpeg, get(SplashLogement.URLIMG + a.getPhotos()[0]));

		// photo1 "null" unflagged stays, photo2 flagged is stored, photo3 unflagged is not
		assertEquals("ok", c.editerAnnonce(id, "Studio rénové", "Près de la plage", 1, 40, 1, 500, 36.4, 10.6, "Yassine",
				"yassine@mail.example", "50 555 666", 1, "Sousse", 0, 1, 0, 1, 1, 0, 0, 1, 2, 3, 4, 2, 4, 9, 18,
				null, photo, photo, null, null, null, 0, 1, 0, 0, 0, 0));
		a = c.getAnnoncesPerso(4, "get_mes_annonces2").get(0);
		assertEquals("Studio rénové/500", a.getTitre() + "/" + a.getPrix());
		assertArrayEquals(new String[] {"photo1_" + id + ".jpg", "photo2_" + id + ".jpg"}, a.getPhotos());
		// photo1 "null" flagged is removed
		assertEquals("ok", c.editerAnnonce(id, "Studio rénové", "Près de la plage", 1, 40, 1, 500, 36.4, 10.6, "Yassine",
				"yassine@mail.example", "50 555 666", 1, "Sousse", 0, 1, 0, 1, 1, 0, 0, 1, 2, 3, 4, 2, 4, 9, 18,
				null, null, null, null, null, null, 1, 0, 0, 0, 0, 0));
		assertArrayEquals(new String[] {"photo2_" + id + ".jpg"}, c.getAnnoncesPerso(4, "get_mes_annonces2").get(0).getPhotos());
	}

	@Test
	public void contactMessageIsRecorded() throws Exception {
		LogementServer server = Host.serverUp();
		assertEquals("ok", c.wSSend("Sami", "sami@mail.example", "Question", "Bonjour, une question."));
		try (Connection db = new org.h2.Driver().connect(server.getJdbcUrl(), new Properties())) {
			ResultSet rs = db.createStatement().executeQuery("SELECT surname, mail, subject, message FROM contact");
			assertTrue(rs.next());
			assertEquals("Sami/sami@mail.example/Question/Bonjour, une question.",
					rs.getString(1) + "/" + rs.getString(2) + "/" + rs.getString(3) + "/" + rs.getString(4));
		}
	}

	@Test
	public void serverDownGivesNullOrKo() throws Exception {
		Host.serverDown();
		assertNull(c.getDernieresAnnonces(" ", " updated_at DESC ", 0, 2, " "));
		assertNull(c.getTop10());
		assertNull(c.chercherAnnonces(" WHERE id_type_annonce = 2 ", 0));
		assertNull(c.getAnnoncesAnnonceur(3, 7));
		assertNull(c.getAnnoncesPerso(1, "get_mes_favoris"));
		assertNull(c.getProprietes("typeBien"));
		assertNull(c.authentification("sami@mail.example", md5("sami123")));
		assertEquals("ko", c.ajouterSupprimerFavoris(1, 5, "ajout_favoris"));
		assertEquals("ko", c.inscriptionParticulier("Nour", "nour@mail.example", "Bizerte", "22 000 000", 1, md5("nour1234")));
		assertEquals("ko", c.inscriptionProfessionnel("Agence", "agence@mail.example", "Bizerte", "72 000 000", md5("agence1"),
				"Agence SARL", "null", "", "", "", 0));
		assertEquals("ko", c.modifierMdp(1, md5("nouveau5")));
		assertEquals("ko", c.majParticulier(1, "Sami", "sami@mail.example", "Tunis", "22 111 222", 1));
		assertEquals("ko", c.majProfessionnel(2, "Carthage", "contact@carthage-immo.example", "", "", "", "null", "", "", "", 0, 0));
		assertEquals("ko", c.publierAnnonce("T", "D", 0, 40, 1, 450, 0, 0, "Y", "y@mail.example", "5", 1, "S", "pa",
				0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 4, 9, 18, 4, null, null, null, null, null, null));
		assertEquals("ko", c.editerAnnonce(1, "T", "D", 0, 40, 1, 450, 0, 0, "Y", "y@mail.example", "5", 1, "S",
				0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 4, 9, 18, null, null, null, null, null, null, 0, 0, 0, 0, 0, 0));
		// the reset gives "" (the app's connection error dialog); the contact call throws (the app's catch)
		assertEquals("", c.recupererMdp("leila@mail.example"));
		try {
			c.wSSend("Sami", "sami@mail.example", "Question", "Bonjour");
			fail();
		} catch (IOException e) {
		}
	}

	private static List<Integer> ids(List<Annonce> list) {
		List<Integer> ids = new ArrayList<>();
		for (Annonce a : list) ids.add(a.getId());
		return ids;
	}

	/** As the app's screens hash a password before sending it (their private hashMd5). */
	private static String md5(String s) throws Exception {
		MessageDigest m = MessageDigest.getInstance("MD5");
		m.update(s.getBytes());
		return String.format("%032x", new BigInteger(1, m.digest()));
	}

	private static byte[] get(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, con.getResponseCode());
		try (InputStream in = con.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
