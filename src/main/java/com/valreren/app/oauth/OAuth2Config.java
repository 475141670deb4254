/*
 * Holds a fixed set of values for an OAuth2 token request; because the constructor is private, a
 * config can only be made through the nested builder. The builder takes the client, the site and
 * the user credentials up front, and optionally the external attendee fields. The grant defaults
 * to "password" unless grantType is called before build. getTokenEndPointUri joins the site with
 * the fixed endpoint path.
 */
package com.valreren.app.oauth;

/**
 * What a token request sends: the client, the grant and the grant's credentials. Built with
 * OAuth2ConfigBuilder.
 */
public class OAuth2Config {

    /**
     * Token endpoint, relative to the site.
     */
    public static final String TOKEN_ENDPOINT = "/oauth/v2/token";

    /**
     * All fields are final and copied from the builder once, so a config never changes after
     * build.
     */
    private final String username, password, clientId, clientSecret, site, globalPassword;
    private final String attendeeId, externalType, hash;
    private final String grantType;

    private OAuth2Config(OAuth2ConfigBuilder builder) {
        this.username = builder.username;
        this.password = builder.password;
        this.clientId = builder.clientId;
        this.clientSecret = builder.clientSecret;
        this.site = builder.site;
        this.globalPassword = builder.globalPassword;
        this.attendeeId = builder.attendeeId;
        this.externalType = builder.externalType;
        this.hash = builder.hash;
        this.grantType = builder.grantType;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getSite() {
        return site;
    }

    public String getGlobalPassword() {
        return globalPassword;
    }

    public String getAttendeeId() {
        return attendeeId;
    }

    public String getExternalType() {
        return externalType;
    }

    public String getHash() {
        return hash;
    }

    public String getGrantType() {
        return grantType;
    }

    /**
     * Plain concatenation: a site that ends in a slash gives a double slash before oauth.
     */
    public String getTokenEndPointUri() {
        return site + TOKEN_ENDPOINT;
    }

    public static class OAuth2ConfigBuilder {

        private final String username, password, clientId, clientSecret, site, globalPassword;
        private String attendeeId, externalType, hash;
        /**
         * With the default password grant, OAuthUtils sends username and password instead of the
         * attendee fields.
         */
        private String grantType = "password";

        public OAuth2ConfigBuilder(String username, String password, String clientId, String clientSecret,
                String site, String globalPassword) {
            this.username = username;
            this.password = password;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.site = site;
            this.globalPassword = globalPassword;
        }

        /**
         * For the other_service grant, which names the external user instead of a password.
         */
        public OAuth2ConfigBuilder(String username, String password, String clientId, String clientSecret,
                String site, String globalPassword, String attendeeId, String externalType, String hash) {
            // Through the six-argument constructor the attendee fields stay null, and OAuthUtils
            // then leaves them out of a non-password grant.
            this(username, password, clientId, clientSecret, site, globalPassword);
            this.attendeeId = attendeeId;
            this.externalType = externalType;
            this.hash = hash;
        }

        /**
         * Returns the builder itself so calls can be chained before build; the value is not
         * checked here.
         */
        public OAuth2ConfigBuilder grantType(String grantType) {
            this.grantType = grantType;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values.
         */
        public OAuth2Config build() {
            return new OAuth2Config(this);
        }
    }
}
