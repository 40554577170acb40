package com.teldedor.common.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.teldedor.common.entity.BaseEntity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a form to the service: "method" is the entity's operation name, "p" the body that
 * RSAEncryptManager.getBodyStr made. The JSON answer is parsed into the entity type with a Gson
 * that reads only @Expose fields. The URL is trimmed, since callers write it with a leading space.
 */
public class JsonPostFormRequest<T extends BaseEntity> extends Request<T> {
	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	private final String method;
	private final String body;
	private final Type type;
	private final Response.Listener<T> listener;

	public JsonPostFormRequest(T entity, String url, String body, Type type,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url.trim(), errorListener);
		this.method = entity.getMethodName();
		this.body = body;
		this.type = type;
		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", method);
		params.put("p", body);
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			T result = gson.fromJson(json, type);
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
