package com.galbebex.android.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galbebex.android.model.Ad;
import com.galbebex.android.util.AdTypes;
import com.galbebex.android.util.Logger2;

/**
 * Turns the ad server's JSON reply into an Ad.
 */
public class ResponseParser {

	public ResponseParser() {
	}

	/**
	 * Parse the input stream to an Ad
	 * 
	 * @param is
	 *            the input stream that is returned from the http request
	 * @return Ad the ad that is parsed from the response, or null when the
	 *         response holds no ad
	 */
	public Ad parse(InputStream is) {
		byte[] buf = new byte[1024];
		int length;

		ByteArrayOutputStream sb = new ByteArrayOutputStream();

		try {
			// Reads to end of stream in 1024-byte chunks, so the whole body is in memory before
			// parsing.
			while ((length = is.read(buf)) != -1) {
				sb.write(buf, 0, length);
			}
		} catch (IOException ie) {
			// keep whatever was read before the failure
		}

		String response = new String(sb.toByteArray(), Charset.forName("UTF-8"));

		Logger2.warn(this, "The response is:" + response);

		Ad ad = null;

		try {
			ad = new Ad();
			JSONArray jsonArray = new JSONArray(response);

			// An empty array is the server's no-fill answer and makes this return null. Otherwise
			// only the first element is used.
			if (jsonArray.length() != 0) {
				JSONObject obj = jsonArray.getJSONObject(0);
				// img_url, landing_url, ad_type, ad_text and launch_type are required. A missing
				// one throws JSONException and no ad is returned.
				String imgUrl = obj.getString("img_url");
				ad.setImageUrl(imgUrl);

				String landingUrl = obj.getString("landing_url");
				ad.setLandingUrl(landingUrl);

				// An ad_type matching neither TEXT nor IMAGE leaves the ad type unset.
				if (obj.getInt("ad_type") == AdTypes.TEXT) {
					ad.setAdType(AdTypes.TEXT);
				} else if (obj.getInt("ad_type") == AdTypes.IMAGE) {
					ad.setAdType(AdTypes.IMAGE);
				}

				String text = obj.getString("ad_text");
				ad.setAdText(text);

				ad.setLaunchType(obj.getInt("launch_type"));

				// extract impression pixel from the ad response
				try {
					// The impression pixel is optional. Its absence is only logged.
					String impression_pixel = obj.getString("imp_pixel");
					ad.setImpressionPixel(impression_pixel);
				} catch (Exception e) {
					Logger2.warn(this, "unable to get the impression pixel");
				}
			} else {
				ad = null;
				Logger2.warn(this, "GalbeBex message - No_FILL for ad request");
			}
		} catch (JSONException e) {
			ad = null;
			Logger2.warn(this, e.getMessage());
		}
		return ad;
	}

}
