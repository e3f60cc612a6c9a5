/*
 * An image request backed by a URL. On a miss in ImageLoader's caches it downloads the whole
 * response into memory and writes it to a per-class cache directory. It then decodes a downsampled
 * bitmap from that file. The cache key, derived from the URL, names the file, keys the memory
 * cache and defines equality. The placeholder and fallback shown also depend on whether the URL
 * starts with "http".
 */
package cz.calnovan;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cz.eman.ross.R;
import cz.mibebex.codec.StringEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class UrlImageRequest implements ImageLoader.ImageRequest {
	public String url;

	String cacheKey;
	private Context context;

	public UrlImageRequest(String url, Context context) {
		try {
			this.cacheKey = StringEncoder.encode(url, "UTF-8");
		}
        catch (Exception e) {
			this.cacheKey = (url + "").replaceAll("[^a-zA-Z0-9]*","");
		}
		this.context = context;
		this.url = url;
	}

	private File getCacheDir() {
		// Uses external cache storage when available, otherwise internal cache, with a
		// subdirectory named after the runtime class.
		return context.getExternalCacheDir() != null ? new File(
				context.getExternalCacheDir().getAbsolutePath() + File.separator
						+ getClass().getName()) : new File(context.getCacheDir()
				.getAbsolutePath() + File.separator + getClass().getName());
	}

	public final byte[] download() throws IOException {
		try {
			URL original = new URL(url);
			// The multi-argument URI constructor quotes illegal characters such as spaces, and the
			// result replaces the url field for later calls too.
			URI uri = new URI(original.getProtocol(), original.getUserInfo(),
					original.getHost(), original.getPort(), original.getPath(),
					original.getQuery(), original.getRef());
			url = uri.toURL().toString();
		}
        catch (MalformedURLException | URISyntaxException e) {
			// keep the URL as given when it cannot be re-encoded
		}

		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Connection timeout of 20 s and read timeout of 15 s, both in milliseconds.
			HttpConnectionParams.setConnectionTimeout(httpClient
					.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),
					15000);
			HttpGet getRequest = new HttpGet(url);

			HttpResponse httpResponse = httpClient.execute(getRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();

			byte[] buffer = new byte[4096];
			int len = 0;
			// read returns -1 at end of stream, which ends the loop. The whole body is gathered in
			// memory before it is returned.
			while((len = is.read(buffer)) > 0) {
				bytesOut.write(buffer,0, len);
			}
			if(is != null) {
				is.close();
			}
			return bytesOut.toByteArray();
		}
		finally {
			// One client per download: shutting it down closes its connection and stream, also
			// when the read fails.
			httpClient.getConnectionManager().shutdown();
		}
	}


	/**
	 * Overwrites any existing cache file with the whole array.
	 */
	public final void saveToCache(byte[] result) throws IOException {
		FileOutputStream fos = null;
        try {
			// Write failures reach the caller, which then decodes nothing; a partial file left
			// behind fails to decode later and is removed by ImageLoader.
			try {
				fos = new FileOutputStream(getCacheFile());
				fos.write(result);
			}
            catch (FileNotFoundException e) {
				Log.getStackTraceString(e);
				throw e;
			}
            catch (IOException e) {
				Log.getStackTraceString(e);
				throw e;
			}
		}
        finally {
			if(fos != null) {
				try{
					fos.flush();
					fos.close(); 
				}
				catch(Exception ignored){
				}
			}
		}
	}

	@Override
	public final Bitmap decodeBitmap(int targetWidth) {
		Bitmap result = null;
		// A null or empty URL decodes nothing and returns null.
		if(url != null && url.length() != 0){
            try{
                byte[] data = download();
                // Downloads, saves, then decodes from the saved file, which also fills the disk
                // cache for later loads.
                saveToCache(data);
                result = ImageDecoder.decodeSampledBitmap(getCacheFile(),targetWidth);
            }
            catch(IOException | IllegalStateException | IllegalArgumentException e){
                // The message is only built, so failures reach the caller only as a null result.
                Log.getStackTraceString(e);
            }
		}
		return result;
	}

	@Override
	public final File getCacheFile() {
		// Creates the directory on demand so the file can be written by saveToCache.
		if (!getCacheDir().exists()) {
			getCacheDir().mkdirs();
		}
		return new File(getCacheDir(), cacheKey);
	}

	@Override
	public final String getCacheKey() {
		return cacheKey;
	}

	@Override
	public void showImageFadeIn(ImageView imageView) {
		imageView.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.fade_in);
		imageView.startAnimation(anim);
	}

	@Override
	public void setPlaceholder(ImageView imageView) {
		// Non-http URLs show the no-image icon at once; http URLs stay invisible until a bitmap or
		// the fallback fades in.
		if (!isHttpUrl()) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.ic_no_image);
		}
		else imageView.setVisibility(View.INVISIBLE);
	}

	private boolean isHttpUrl() {
		return url != null && url.startsWith("http");
	}

	@Override
	public void showFallbackWithFade(ImageView imageView) {
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.ic_no_image);
		// The fade runs only for http URLs, matching the placeholder hidden in setPlaceholder.
		if(isHttpUrl()){
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.fade_in);
			imageView.startAnimation(anim);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		// Any ImageRequest implementation counts as equal when its cache key matches, with two
		// null keys equal too.
		if (o instanceof ImageLoader.ImageRequest) {
			ImageLoader.ImageRequest other = (ImageLoader.ImageRequest) o;
			return cacheKey == null ? other.getCacheKey() == null : cacheKey
					.equals(other.getCacheKey());
		}
		return false;
	}
}
