package egnc.cirrustechbn.ibantu2.Misc;

import android.os.Environment;

import java.io.File;

/**
 * Paths and server hosts shared by the app. The hosts are the defaults the app ships with; the
 * system properties ibantu.prayer.host and ibantu.posters.host point them elsewhere.
 */
public class iBantuConstants {

    /** Downloaded videos and pamphlets are kept in videos/ and pamphlets/ under this folder. */
    public static String rootStorageDirectory = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "iBantu" + File.separator;

    public static final String asset_jsonfiles_bacaan_sembahyang = "jsonfiles/bacaan_dalam_sembahyang.json";

    public static String prayerHost() {
        return System.getProperty("ibantu.prayer.host", "https://prayer-api.example");
    }

    public static String postersHost() {
        return System.getProperty("ibantu.posters.host", "https://posters.example");
    }
}
