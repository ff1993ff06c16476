package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

/**
 * Result of a server request: the parsed content, or the error.
 */
public class ServerRequestResponse<T> {

    private final T content;
    private final AppError error;

    public ServerRequestResponse(T content, AppError error) {
        this.content = content;
        this.error = error;
    }

    public T getContent() {
        return content;
    }

    public AppError getError() {
        return error;
    }
}
