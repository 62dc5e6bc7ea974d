package de.tomgrill.gdxfacebook.core;

/**
 * Stand-in for gdx-facebook's SignInMode (the library is not on Maven Central).
 */
public enum SignInMode {
    /**
     * Only READ here; the library also has PUBLISH.
     */
    READ
}
