package de.tomgrill.gdxfacebook.core;

/**
 * Stand-in for gdx-facebook's GDXFacebookSystem (the library is not on Maven Central): install
 * hands out the stand-in {@link GDXFacebook}.
 */
public class GDXFacebookSystem {

    public static GDXFacebook install(GDXFacebookConfig config) {
        return new GDXFacebook(config);
    }
}
