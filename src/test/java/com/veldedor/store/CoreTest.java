/*
 * Checks, under Robolectric, how ErrorHandler reacts to a failed HTTP reply and which string each
 * error or message code maps to. Results are read from the shadow toast and dialog records.
 */
package com.veldedor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.utils.SessionManager;
import com.wee.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** The rules of the core classes that every screen's server call and money figure rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest extends StoreTestCase {

    @Test
    public void aFailedHttpReplyHidesProgressAndSaysWhy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Building the session also registers the application context with AppUtils before the
        // progress dialog and the error handling are exercised.
        SessionManager.getInstance(activity);
        AppUtils.showCustomProgressDialog(activity);
        // Retrofit marks any non-2xx reply unsuccessful, so a 503 with an empty body is enough to
        // take the failure path.
        Response<StripeResponse> failed = Response.error(503, ResponseBody.create(MediaType.parse("text/plain"), ""));

        assertFalse(ErrorHandler.getInstance().isSuccessful(failed));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.msg_http_error, 503), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorAndMessageCodesShowTheirOwnStrings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorHandler handler = ErrorHandler.getInstance();

        handler.showErrorMessage(activity, 602, true);
        assertEquals(activity.getString(R.string.error_602), ShadowToast.getTextOfLatestToast());
        // An unmapped code such as 1 is expected to show text_unknown_error with the number
        // formatted in.
        handler.showErrorMessage(activity, 1, true);
        assertEquals(activity.getString(R.string.text_unknown_error, 1), ShadowToast.getTextOfLatestToast());
        handler.showMessage(activity, 102);
        assertEquals(activity.getString(R.string.message_102), ShadowToast.getTextOfLatestToast());
        // With the last argument false the message is expected in a dialog instead of a toast, so
        // the test looks for the dialog's message view.
        handler.showErrorMessage(activity, 999, false);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }
}
