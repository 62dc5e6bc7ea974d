package de.tomgrill.gdxfacebook.core;

/**
 * Stand-in for gdx-facebook's GDXFacebookConfig (the library is not on Maven Central): only the
 * member the login screen sets.
 */
public class GDXFacebookConfig {

    /** The Facebook app id; the stand-in does not check it. */
    public String APP_ID;
}
