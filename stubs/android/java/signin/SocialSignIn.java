/*
 * Stand-in for the Facebook, Google and Twitter sign-in SDKs, which can't run here (no provider
 * apps, accounts or servers). It plays the provider's account screen: the user types the account
 * id the provider would hand back, and that id is passed on as the social id.
 */
package signin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

public final class SocialSignIn {

    /** Receives the signed-in account's id. */
    public interface Listener {
        void onSignedIn(String socialId);
    }

    private SocialSignIn() {
    }

    /** Asks for the account id at provider (e.g. "Google"); a blank id or Cancel signs nobody in. */
    public static void signIn(Context context, String provider, final Listener listener) {
        final EditText accountId = new EditText(context);
        accountId.setSingleLine();
        new AlertDialog.Builder(context)
                .setTitle(provider)
                .setView(accountId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String socialId = accountId.getText().toString().trim();
                        if (!TextUtils.isEmpty(socialId)) {
                            listener.onSignedIn(socialId);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
