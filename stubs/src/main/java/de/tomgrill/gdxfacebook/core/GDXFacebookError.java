package de.tomgrill.gdxfacebook.core;

/**
 * Stand-in for gdx-facebook's GDXFacebookError (the library is not on Maven Central).
 */
public class GDXFacebookError {

    private final String errorMessage;

    public GDXFacebookError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
