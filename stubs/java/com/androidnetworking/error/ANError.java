/* Stand-in for Fast Android Networking's request error (see com.androidnetworking.AndroidNetworking). */
package com.androidnetworking.error;

/**
 * Lacks the library's error code and error body getters.
 */
public class ANError extends Exception {
    private final String errorDetail;

    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
    }

    /** What went wrong: the connection, the server's status, or the answer's parsing. */
    public String getErrorDetail() {
        return errorDetail;
    }
}
