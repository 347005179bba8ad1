/*
 * A Volley StringRequest that sends the given form parameters; a null map sends none.
 */
package com.weldetec.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class StringRequestEx extends StringRequest {

	private final Map<String, String> params;

	public StringRequestEx(int method, String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
}
