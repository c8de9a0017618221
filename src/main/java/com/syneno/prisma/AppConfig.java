package com.syneno.prisma;

public class AppConfig {
    // The maker's page of apps in the store, opened by More apps.
    public static final String googlePlayUrl = "https://play.google.com/store/apps/developer?id=Photo+Art";
    /**
     * A store page address ending in id=, so a package name is appended to it.
     */
    public static final String shareTextPrefix = "https://play.google.com/store/apps/details?id=";
    // The photo service; by default the stand-in in stubs/server on this machine.
    public static String apiUrl = "http://127.0.0.1:8787/";
}
