package de.tomgrill.gdxfacebook.core;

/**
 * Stand-in for gdx-facebook's SignInResult (the library is not on Maven Central); the login screen
 * reads nothing from it.
 */
public class SignInResult {
}
