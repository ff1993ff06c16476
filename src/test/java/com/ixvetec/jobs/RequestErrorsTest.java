/*
 * Tests how a failed call turns into an AppError: its code and the user text for it, looked up
 * from resources, plus the error an async server call reports when there is no connection.
 */
package com.ixvetec.jobs;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.CurrentUserInfo;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** How failed calls reach the screens: the error's code and the text shown for it. */
@RunWith(RobolectricTestRunner.class)
public class RequestErrorsTest extends JobTestSupport {

    @Test
    public void errorsShowTheirMappedTextOrTheCode() {
        // A known code gets its own string resource.
        assertEquals(app().getString(R.string.badlogin_error_message),
                new AppError(ErrorCodes.BADLOGIN_ERROR_CODE).getUserMessage());
        // An unknown code falls back to the generic message, with the code formatted into it.
        assertEquals(app().getString(R.string.generic_unknown_error_message, "nosuchcode"),
                new AppError("nosuchcode").getUserMessage());
    }

    @Test
    public void aCallWithoutConnectionFailsWithTheConnectionError() throws Exception {
        // Holds whichever callback fires; the three kinds of value tell success, error and cancel
        // apart.
        AtomicReference<Object> result = new AtomicReference<>();
        ServicesManager.setInternetConnected(false);
        // The finally block restores the connection even if the wait times out, so later tests run
        // connected.
        try {
            ServicesManager.getServerRequestBuilder().buildFetchCurrentUserInfo(
                    new IServerRequest.ServerRequestListener<CurrentUserInfo>() {
                        public void onServerRequestSuccess(CurrentUserInfo content) { result.set(content); }
                        public void onServerRequestError(AppError error) { result.set(error); }
                        public void onServerRequestCanceled() { result.set("canceled"); }
                    }).asyncExecute();
            waitFor("the answer", () -> result.get() != null);
        } finally {
            ServicesManager.setInternetConnected(true);
        }
        // The cast throws if success or cancel fired instead, which fails the test too.
        assertEquals(AppError.CONNECTION_ERROR, ((AppError) result.get()).getCode());
    }
}
