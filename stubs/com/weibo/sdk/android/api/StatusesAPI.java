// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.api.StatusesAPI (the SDK cannot be had): a post is
// kept in POSTS in place of being published, and the listener is answered on another thread, as the SDK does.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusesAPI {
	/** Every post made, in order. */
	public static final List<Post> POSTS = Collections.synchronizedList(new ArrayList<Post>());

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, lat, lon, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, file, lat, lon, listener);
	}

	private void post(final String status, final String file, final String lat, final String lon,
			final RequestListener listener) {
		new Thread() {
			public void run() {
				byte[] pic = null;
				try {
					if (file != null) {
						pic = read(file);
					}
				} catch (IOException e) {
					listener.onIOException(e);
					return;
				}
				POSTS.add(new Post(accessToken.getToken(), status, pic, lat, lon));
				listener.onComplete("{\"id\":" + POSTS.size() + ",\"text\":" + JSONObject.quote(status) + "}");
			}
		}.start();
	}

	private static byte[] read(String file) throws IOException {
		InputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** One post: the token it was made with, its text, its picture (null for text only) and its place. */
	public static class Post {
		public final String token, status, lat, lon;
		public final byte[] pic;

		Post(String token, String status, byte[] pic, String lat, String lon) {
			this.token = token;
			this.status = status;
			this.pic = pic;
			this.lat = lat;
			this.lon = lon;
		}
	}
}
