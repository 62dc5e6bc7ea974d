package de.tomgrill.gdxfacebook.core;

/**
 * Stand-in for gdx-facebook's GDXFacebookGraphRequest (the library is not on Maven Central): the
 * node, the fields and the access-token choice the login screen sets.
 */
public class GDXFacebookGraphRequest {

    private String node;
    private String fields;
    private boolean currentAccessToken;

    public GDXFacebookGraphRequest setNode(String node) {
        this.node = node;
        return this;
    }

    /**
     * Keeps only the "fields" key, unlike the library, which keeps every field it is given.
     */
    public GDXFacebookGraphRequest putField(String key, String value) {
        if ("fields".equals(key)) {
            fields = value;
        }
        return this;
    }

    public GDXFacebookGraphRequest useCurrentAccessToken() {
        currentAccessToken = true;
        return this;
    }

    String getNode() {
        return node;
    }

    String getFields() {
        return fields;
    }

    boolean usesCurrentAccessToken() {
        return currentAccessToken;
    }
}
