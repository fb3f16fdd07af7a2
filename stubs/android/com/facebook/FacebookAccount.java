/*
 * Part of the stand-in for the Facebook SDK (sign-in service): the account the stand-in service
 * signs in, named by the system property "mymarket.facebook.account" as "id|email|firstName|lastName".
 * No property: no account (the login is cancelled).
 */
package com.facebook;

public final class FacebookAccount {

    public static final String PROPERTY = "mymarket.facebook.account";

    public final String id;
    public final String email;
    public final String firstName;
    public final String lastName;

    private FacebookAccount(String id, String email, String firstName, String lastName) {
        this.id = id;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getName() {
        return (firstName + " " + lastName).trim();
    }

    /** The account the setting names; null when unset; FacebookException when malformed. */
    public static FacebookAccount fromSettings() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] parts = value.split("\\|", -1);
        if (parts.length != 4 || parts[0].trim().isEmpty()) {
            throw new FacebookException(PROPERTY + " must be id|email|firstName|lastName, was: " + value);
        }
        return new FacebookAccount(parts[0].trim(), parts[1].trim(), parts[2].trim(), parts[3].trim());
    }
}
