package com.sylarix.engine.china;

public class LibraryInfo {

    public static final Boolean DEBUG = false;
    /**
     * Because DEBUG is false, URL is always the non-test account address.
     */
    public static final String URL = DEBUG ? "https://test-account.example" : "https://account.example";

}
