package com.seldania.gouv_del_loc;

import static org.junit.Assert.assertEquals;

import com.seldania.object.Annonce;
import com.seldania.support.Host;
import com.seldania.webservice.ClientSoap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped regions file (assets/sante.xml) as the splash reads it. */
@RunWith(RobolectricTestRunner.class)
public class DonneeRegionTest {

	@Test
	public void shippedRegionsHavePlaceholdersFirstAndTheServersIds() throws Exception {
		ArrayList<Gouvernorat> gouvs = DonneeRegion.getDonneeRegion(RuntimeEnvironment.getApplication().getAssets().open("sante.xml"));
		assertEquals(0, gouvs.get(0).getGid());
		// "g5" -> "Sousse", "d14" -> "5 Akouda" (its gouvernorat first), "v29" -> "14 Akouda Ville"
		Map<String, String> noms = new HashMap<>();
		for (Gouvernorat g : gouvs) {
			assertEquals(0, g.getTdelegue().get(0).getDid());
			noms.put("g" + g.getGid(), g.getGname());
			for (Delegue d : g.getTdelegue()) {
				assertEquals(0, d.getTVille().get(0).getVid());
				if (d.getDid() > 0) noms.put("d" + d.getDid(), g.getGid() + " " + d.getDname());
				for (Ville v : d.getTVille())
					if (v.getVid() > 0) noms.put("v" + v.getVid(), d.getDid() + " " + v.getVname());
			}
		}
		assertEquals(1 + 6 + 18 + 38, noms.size());

		// every public listing's place has the same ids and names in the file
		Host.serverUp();
		ArrayList<Annonce> annonces = new ClientSoap().getDernieresAnnonces(" ", " updated_at DESC ", 0, 1, " ");
		annonces.addAll(new ClientSoap().getDernieresAnnonces(" ", " updated_at DESC ", 0, 2, " "));
		assertEquals(44, annonces.size());
		for (Annonce a : annonces) {
			assertEquals(a.getNom_gouvernorat(), noms.get("g" + a.getId_gouvernorat()));
			assertEquals(a.getId_gouvernorat() + " " + a.getNom_delegation(), noms.get("d" + a.getId_delegation()));
			assertEquals(a.getId_delegation() + " " + a.getNom_localite(), noms.get("v" + a.getId_localite()));
		}
	}
}
