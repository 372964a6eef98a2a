package com.sylarix.engine.china;

public class LibraryInfo {

    public static final Boolean DEBUG = false;
    /**
     * Because DEBUG is false, URL is the non-test account address, unless the system property
     * "order.server.url" points it at another server.
     */
    public static final String URL = System.getProperty("order.server.url", DEBUG ? "https://test-account.example" : "https://account.example");

}
