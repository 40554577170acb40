/*
 * Builds a multipart body in memory for a single file upload and reuses JsonPostFormRequest for
 * the trimmed URL, the JSON parsing and delivery. The parent gets a null form body because getBody
 * is overridden here. Instead it writes the text fields and the file bytes between BOUNDARY lines,
 * and getBodyContentType announces the same boundary so the server can split the parts.
 */
package com.teldedor.common.net;

import com.android.volley.Response;
import com.teldedor.common.entity.BaseEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Uploads one picture as multipart/form-data: the text parts user_id, group_value, kind and
 * file_name, then the file part "file". The answer is parsed like JsonPostFormRequest's; on
 * success ret_string holds the stored picture's URL.
 */
public class UploadPhotoPostFormRequest<T extends BaseEntity> extends JsonPostFormRequest<T> {
	/**
	 * Must match the boundary in getBodyContentType; every part opens with "--" plus this string.
	 */
	private static final String BOUNDARY = "----hxappUploadBoundary";
	private final String userId;
	private final String groupValue;
	private final String kind;
	private final String fileName;
	private final File file;

	public UploadPhotoPostFormRequest(String userId, String groupValue, String kind, String fileName, File file,
			T entity, String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(entity, url, null, type, listener, errorListener);
		this.userId = userId;
		this.groupValue = groupValue;
		this.kind = kind;
		this.fileName = fileName;
		this.file = file;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			writeText(out, "user_id", userId);
			writeText(out, "group_value", groupValue);
			writeText(out, "kind", kind);
			writeText(out, "file_name", fileName);
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The whole file is copied into memory on each getBody call, and the stream is closed
			// in finally even when a read fails.
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// The final delimiter ends in "--", which marks that no parts follow.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// getBody cannot declare IOException, so a missing or unreadable file surfaces as an
			// unchecked exception.
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	/**
	 * A null value is sent as an empty field rather than as the text "null".
	 */
	private static void writeText(ByteArrayOutputStream out, String name, String value) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
	}
}
