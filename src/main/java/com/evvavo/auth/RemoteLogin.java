package com.evvavo.auth;

/**
 * The server URL, user name and password that a WebDavService connects with.
 */
public record RemoteLogin(String url, String username, String password) {
}
