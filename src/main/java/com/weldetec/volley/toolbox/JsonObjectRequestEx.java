/*
 * A Volley JsonObjectRequest that sends the given form parameters instead of a JSON body and
 * parses the answer as a JSON object; a null map sends none.
 */
package com.weldetec.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class JsonObjectRequestEx extends JsonObjectRequest {

	private final Map<String, String> params;

	public JsonObjectRequestEx(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The cast picks the constructor that takes a JSONObject, so no JSON body is set, and the
		// form body is built in getBody.
		super(method, url, (JSONObject) null, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	public String getBodyContentType() {
		// Replaces the JSON content type of JsonObjectRequest, which would not match the form body
		// that getBody sends.
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	@Override
	public byte[] getBody() {
		// A null or empty map gives no body at all, not an empty string.
		if (params == null || params.isEmpty())
			return null;
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs follow the map's iteration order, and each key and value is URL-encoded in the
			// params encoding, so {a="x y"} becomes a=x+y and a null value is sent as the text
			// null.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), getParamsEncoding())).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), getParamsEncoding()));
			}
			return sb.toString().getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name is turned into an unchecked exception, because getBody
			// cannot throw a checked one.
			throw new RuntimeException(e);
		}
	}
}
