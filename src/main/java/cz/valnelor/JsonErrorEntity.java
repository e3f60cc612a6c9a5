package cz.valnelor;

/**
 * The error object of a JSON-RPC reply, read by Gson.
 */
public class JsonErrorEntity {

    private int code;

    private String message;

    public JsonErrorEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
