/*
 * Sends a push registration ID to a JSON-RPC backend, either registering or unregistering it. The
 * request also carries the platform name and the default locale's language. Each call builds its
 * own client.
 */
package cz.calnovan;

import cz.valnelor.JsonRpcClient;

import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;

public final class GCMUtils {
    public static boolean registerPush(String registrationId, boolean register) {
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.platform = "android";
        registerRequest.locale = Locale.getDefault().getLanguage();
        registerRequest.register = register;
        registerRequest.registrationId = registrationId;

        JsonRpcClient client = new JsonRpcClient("https://api.example/api",
                new DefaultHttpClient());
        Boolean result = client.call("registerForPush", registerRequest, Boolean.class);
        // A null reply counts as failure, the same as an explicit false.
        return result != null && result;
    }

    /**
     * Parameter object passed as the registerForPush call's argument.
     */
    static class RegisterRequest {
        String platform;
        String locale;
        boolean register;
        String registrationId;
    }
}
