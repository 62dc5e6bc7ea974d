package de.tomgrill.gdxfacebook.core;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Stand-in for gdx-facebook's GDXFacebook (the library is not on Maven Central); only the members
 * the login screen calls. No network is used: sign-in succeeds for the identity named by the Java
 * system property {@value #USER_PROPERTY}, written {@code ID:Name} or {@code ID:Name:email}
 * (without an e-mail the name stands for it), and is refused with an error when it is not set.
 * The graph answers node "me" with the id and name, and the user's own id node with the e-mail.
 * Callbacks are answered at once, on the caller's thread.
 */
public class GDXFacebook {

    public static final String USER_PROPERTY = "facebook.user";

    private final GDXFacebookConfig config;
    private String[] user;

    GDXFacebook(GDXFacebookConfig config) {
        this.config = config;
    }

    public boolean isSignedIn() {
        return user != null;
    }

    /**
     * The mode and permissions are ignored here. The library asks Facebook for the listed
     * permissions.
     */
    public void signIn(SignInMode mode, Array<String> permissions, GDXFacebookCallback<SignInResult> callback) {
        String setting = System.getProperty(USER_PROPERTY);
        if (setting == null || setting.trim().isEmpty()) {
            callback.onError(new GDXFacebookError("sign-in refused: no Facebook user (set -D" + USER_PROPERTY + "=ID:Name)"));
            return;
        }
        String[] parts = setting.trim().split(":", 3);
        if (parts.length < 2 || parts[0].isEmpty()) {
            callback.onError(new GDXFacebookError("sign-in refused: " + USER_PROPERTY + " must be ID:Name"));
            return;
        }
        user = new String[] {parts[0], parts[1], parts.length > 2 ? parts[2] : parts[1]};
        callback.onSuccess(new SignInResult());
    }

    public void graph(GDXFacebookGraphRequest request, GDXFacebookCallback<JsonResult> callback) {
        if (user == null || !request.usesCurrentAccessToken()) {
            callback.onError(new GDXFacebookError("graph request refused: not signed in"));
            return;
        }
        JsonValue answer = new JsonValue(JsonValue.ValueType.object);
        answer.addChild("id", new JsonValue(user[0]));
        if ("me".equals(request.getNode())) {
            answer.addChild("name", new JsonValue(user[1]));
        } else if (user[0].equals(request.getNode())) {
            if ("email".equals(request.getFields())) {
                answer.addChild("email", new JsonValue(user[2]));
            }
        } else {
            callback.onError(new GDXFacebookError("graph request: unknown node " + request.getNode()));
            return;
        }
        callback.onSuccess(new JsonResult(answer));
    }

    public void signOut() {
        user = null;
    }
}
