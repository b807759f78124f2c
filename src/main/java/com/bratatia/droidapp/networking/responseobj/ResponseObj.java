package com.bratatia.droidapp.networking.responseobj;

/**
 * The envelope of every backend answer: an outcome ("SUCCESS" or a ResponseErrorType), an
 * optional message and the result.
 */
public class ResponseObj<T> {
    private String outcome;
    private String message;
    private T result;

    public String getOutcome() {
        return outcome;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ResponseObj{outcome='" + outcome + "', message='" + message + "', result=" + result + "}";
    }
}
