/*
 * Sends JSON-RPC 2.0 calls as HTTP POSTs and maps the reply's result onto a requested type with
 * Gson. call builds the request body, post sends it with retries and pulls out the result or error
 * member, and call then parses that result. Errors are not thrown: call returns null and sets the
 * public error field. The single HttpPost, error and lastResponse are shared by all calls, which
 * is why call is synchronized.
 */
package cz.valnelor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class JsonRpcClient {
	
	/**
	 * Fixed errors: connectError after three failed sends, callError for a failure while sending
	 * or reading the reply, parseError when Gson rejects the result.
	 */
	private static final JsonErrorEntity connectError = new JsonErrorEntity(-111, "ServerConnectError");
	private static final JsonErrorEntity callError = new JsonErrorEntity(-111, "ResponseError");
	private static final JsonErrorEntity parseError = new JsonErrorEntity(-111, "ResponseError");

	public HttpResponse lastResponse;

	private BasicHeader contentType = new BasicHeader("Content-Type", "application/json;charset=UTF-8");
	private Gson gson = new GsonBuilder().create();
	private HttpClient httpClient;
   
	private HttpPost request = null;
	
	public JsonErrorEntity error = null;
   
 /**
  * The 10-second connect and read timeouts and HTTP/1.0 are set on the request itself, so every
  * post reuses them.
  */
 public JsonRpcClient(String url, HttpClient httpClient) {
	   
	 final BasicHttpParams httpParameters = new BasicHttpParams();
	 HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
	 HttpConnectionParams.setSoTimeout(httpParameters, 10000);
	 HttpProtocolParams.setVersion(httpParameters, new ProtocolVersion("HTTP", 1, 0));
	   
	 this.httpClient = httpClient;
	    
     this.request = new HttpPost(url);
     this.request.setParams(httpParameters);
   }

/**
 * klas pro vnitřní použití. Typ pro post
 */
class JsonRpcHeader {
	 String jsonrpc = "2.0";
	 int id = 1;
	 String method = "";
	 Object params = "";
		
	 public JsonRpcHeader() {}
		
	 public JsonRpcHeader(String method, Object params) {
		 this.method = method;
		 this.params = params;
	 }			
		
	 @Override
	 public String toString() {
		 return gson.toJson(this);
	 }
}

/**
 * Zavola post a umoznuje vracet po nem vysledek v pozadovanem typu
 * @param String method - jmeno metody
 * @param Object params - parametry
 * @param Class c       - typ
 * @return pozadovany typ
 */
public final synchronized <T> T call(String method, Object params, Class<T> c) {
	T result = null;
	String json = post(new JsonRpcHeader(method, params).toString());
	// A failed post has already set error and returned null, so parsing is skipped.
	if (null == error)
		try {
			result = gson.fromJson(json, c);
		} catch (Exception e) {
			result = null;
			error = parseError;
		}
	return result;
}

private String post(String data) {
	String result = null;
	String content = "";
	error = null;

	try {

	StringEntity postEntity = new StringEntity(data, "UTF-8");
	postEntity.setContentType(contentType);
	
	this.request.setEntity(postEntity);

        // retry logic
    for (int attempt = 0; attempt < 3; attempt++) {

    	try {
    		// volání vzdáleného serveru

    		lastResponse = httpClient.execute(request);
    		
    		// načtení obsahu odpovědi do stringu
    		content = EntityUtils.toString(lastResponse.getEntity(), "utf-8");
    	} catch (Exception e) {
    		// Three attempts at most, waiting 200 ms and then 400 ms between them; the third
    		// failure gives connectError.
    		if (attempt == 2) {
    			error = connectError;
    			return result;
    		} else {
    			Thread.sleep(200 * (attempt + 1));
    			continue;
    		}
    	}
       	break;
       }

       // An error member sets error and leaves the result null; otherwise the trimmed result text
       // is returned. Bad JSON, a missing member or an interrupted wait all end in callError.
       JSONObject reply = new JSONObject(content);
       if (reply.has("error")) {
    	   String errStr = reply.getString("error").trim();
    	   error = gson.fromJson(errStr, JsonErrorEntity.class);
       } else {
    	   result =  reply.getString("result").trim();
       }    
	} catch (Exception e) {
		error = callError;
	}
	return result;
}
}
