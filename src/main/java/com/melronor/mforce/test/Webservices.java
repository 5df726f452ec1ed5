/*
 * Uploads one file as a multipart POST under the part name "file", tagged video/mp4 or image/jpeg
 * by which public method is called, and returns the response body read as UTF-8. Both public
 * methods go through post(), which builds a new client for each call with 30-second connect and
 * read timeouts and shuts its connection manager down on every path.
 */
package com.melronor.mforce.test;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.File;

/**
 * Multipart uploads of an attachment file: the part is named "file"; the answer is the body.
 */
public class Webservices {

	private static final int TIMEOUT = 30000;

	/** Uploads a video. */
	public String makemultipartPostServiceCall(String url, String filePath) throws ConnException {
		return post(url, filePath, "video/mp4");
	}

	/** Uploads an image. */
	public String makemultipartImagePostServiceCall(String url, String filePath) throws ConnException {
		return post(url, filePath, "image/jpeg");
	}

	private String post(String url, String filePath, String mimeType) throws ConnException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		try {
			HttpPost request = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("file", new FileBody(new File(filePath), mimeType));
			request.setEntity(entity);
			HttpResponse response = client.execute(request);
			// The body is returned whatever the HTTP status; only a thrown exception turns into a
			// ConnException.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			throw new ConnException("upload failed", e);
		} finally {
			// This runs after the body string has been built, because the return value is computed
			// before the finally block.
			client.getConnectionManager().shutdown();
		}
	}
}
