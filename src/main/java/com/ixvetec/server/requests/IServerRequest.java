package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

/**
 * A call to the forum API. Listeners are called on the UI thread.
 */
public interface IServerRequest {

    interface ServerRequestListener<T> {
        void onServerRequestSuccess(T content);

        void onServerRequestError(AppError error);

        void onServerRequestCanceled();
    }

    interface UploadServerRequestListener<T> extends ServerRequestListener<T> {
        /**
         * @param bytes bytes of the file sent so far
         */
        void onPostFileTransferredChanged(long bytes);
    }
}
