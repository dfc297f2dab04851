/*
 * One-shot HTTP client. execute blocks while it sends the parameters and reads the whole body as
 * UTF-8 into response, which getStringResponse then returns. It therefore belongs on a worker
 * thread, and each call replaces the previous response.
 */
package com.seldania.webservice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class WebClient {

	private String url;
	private ArrayList<NameValuePair> params;
	private String response;

	public WebClient(String url, ArrayList<NameValuePair> params) {
		this.url = url;
		this.params = params;
	}

	/** POST (1) sends the parameters form-urlencoded; any other method is a GET with them in the query. */
	public void execute(int method) {
		// Cleared first, so any failure below leaves null rather than the last call's body.
		response = null;
		HttpURLConnection con = null;
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair p : params) {
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			if (method == 1) {
				con = (HttpURLConnection) new URL(url).openConnection();
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			} else {
				// Keeps an existing query string intact: "x?id=3" becomes "x?id=3&q=...".
				String sep = url.contains("?") ? "&" : "?";
				con = (HttpURLConnection) new URL(query.length() > 0 ? url + sep + query : url).openConnection();
			}
			// HttpURLConnection throws here for error statuses such as 404, which also ends with
			// response null.
			InputStream in = con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) buf.write(b, 0, n);
			in.close();
			response = buf.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) con.disconnect();
		}
	}

	/** The body of the last answer, or null when the request failed. */
	public String getStringResponse() {
		return response;
	}
}
