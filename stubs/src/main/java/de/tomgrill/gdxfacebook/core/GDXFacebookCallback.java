package de.tomgrill.gdxfacebook.core;

/**
 * Stand-in for gdx-facebook's GDXFacebookCallback (the library is not on Maven Central).
 */
public interface GDXFacebookCallback<T> {

    void onSuccess(T result);

    void onError(GDXFacebookError error);

    void onFail(Throwable t);

    void onCancel();
}
