/*
 * Holds an error as a map of codes to extra text, plus the first code, its extra and an optional
 * exception. It turns these into a user message through ErrorMessageMapper or into a log string.
 * toString goes through the log-string path.
 */
package com.ixvetec.error;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppError {
    
    private static final String TAG = AppError.class.getName();

    // error list
    public static String CONNECTION_ERROR = "connection_error";
    // error message list
    public static String CONNECTION_ERROR_MESSAGE = "No internet connection";

    private Exception exception;
    /**
     * Keyed by error code; a null extra is stored as a null value.
     */
    private Map<String, String> errors = new HashMap<>();
    private String firstcode;
    private String firstextra;

    public AppError(String code) {
        this(code, null);
    }

    public AppError(String code, Exception exception) {
        this(code, null, exception);
    }

    public AppError(String errorCode, String errorExtra, Exception e) {
        errors.put(errorCode, errorExtra);
        this.firstcode = errorCode;
        this.firstextra = errorExtra;
        this.exception = e;
    }

    /**
     * The delegated call stores the first code in a fresh map, which is then replaced by the given
     * one. getErrors therefore returns exactly the passed map, while getCode and getExtra still
     * return the first pair.
     */
    public AppError(Map<String, String> errors, String firstCode, String firstExtra, Exception e) {
        this(firstCode, firstExtra, e);
        this.errors = errors;
    }

    public Map<String, String> getErrors() {
        return errors;
    }

    public String getExtra() {
        return firstextra;
    }

    public String getCode() {
        return firstcode;
    }

    public Exception getException() {
        return exception;
    }

    public String getUserMessage() {
        return ErrorMessageMapper.getErrorMessage(this.firstcode);
    }

    /**
     * Each call writes the exception at warning level if there is one, so printing or
     * concatenating an AppError does so too.
     */
    public String getLogMessage() {
        if (exception != null) {
            Log.w(TAG, exception);
        }
        return "AppError [code=" + this.firstcode + ", user message=" + getUserMessage() + ", exception="
                + exception + "]";
    }
    
    @Override
    public String toString() {
        return getLogMessage();
    }
    
    /**
     * Code and message come from the public static fields as they stand at call time.
     */
    public static AppError createInternetConnectionError() {
        return new AppError(CONNECTION_ERROR, CONNECTION_ERROR_MESSAGE, null);
    }
}
