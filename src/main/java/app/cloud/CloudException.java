package app.cloud;

/**
 * A cloud operation failed.
 */
public class CloudException extends Exception {
    public CloudException(String message) {
        super(message);
    }
}
