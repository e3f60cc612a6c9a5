/*
 * Holds a single shared, mutable sender id string for the app.
 */
package app;

public final class ProjectConfig {

    public static String senderId = "YOUR_SENDER_ID";
}
