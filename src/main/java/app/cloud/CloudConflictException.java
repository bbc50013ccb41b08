package app.cloud;

/**
 * The cloud already holds another recording under the name.
 */
public class CloudConflictException extends CloudException {
    public CloudConflictException(String message) {
        super(message);
    }
}
