package dk.velberel.nememployee.utils;

/**
 * Carries the HTTP status code of a download that did not return 200 OK, or -1 for a download
 * that failed without one (a network or file error).
 */
public class DownloadTaskException extends Exception{
    private final int statusCode;

    public DownloadTaskException(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
