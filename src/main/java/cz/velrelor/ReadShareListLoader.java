/*
 * Reads a shared list file from a Uri and parses it with Gson into the export object, without
 * changing the stored list.
 */
package cz.velrelor;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import cz.velrelor.base.BaseLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ReadShareListLoader extends BaseLoader<CreateShopListFileLoader.ShareListObject> {
	
	private Uri fileUri;

	public ReadShareListLoader(Context context, Uri uri) {
		super(context);
		this.fileUri = uri;
	}

	@Override
	protected final BasicResponse<CreateShopListFileLoader.ShareListObject> loadData() {
		BasicResponse<CreateShopListFileLoader.ShareListObject> response = new BasicResponse<CreateShopListFileLoader.ShareListObject>();

		try {
			InputStream in = getContext().getContentResolver().openInputStream(fileUri);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder out = new StringBuilder();

			String line;
	
			try {
				// Lines are joined without their line breaks before parsing.
				while ((line = reader.readLine()) != null) {
					out.append(line);
				}
			} finally {
				in.close();
			}
			
			final String json = out.toString();
			Gson gson = new Gson();
			// An unreadable file leaves the response without data; malformed JSON also sets error
			// code 0; any other failure leaves it empty too. An empty file gives null data.
			response.setData(gson.fromJson(json, CreateShopListFileLoader.ShareListObject.class));			

		} catch (IOException e) {
		} catch (JsonSyntaxException e) { response.setErrorCode(0);
		} catch (Throwable e) {}
		
		return response;
	}

}
