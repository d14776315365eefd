/*
 * An exception that carries a message and an integer error code, both changeable after it is
 * built; the code stays 0 unless a constructor or setErrorCode sets it.
 */
package com.renbera.api.error;

public class ApiError extends Exception {

    private static final long serialVersionUID = 3479704122322157476L;
    private String message;
    private int errorCode = 0;

    public ApiError(String message) {
        super(message);
        this.message = message;

    }

    public ApiError(String message, int errorCode) {
        super(message);
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return message;
    }

    /**
     * This changes only what getErrorMessage returns; getMessage still gives the text passed to
     * the constructor.
     */
    public void setErrorMessage(String errorMessage) {
        this.message = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}
