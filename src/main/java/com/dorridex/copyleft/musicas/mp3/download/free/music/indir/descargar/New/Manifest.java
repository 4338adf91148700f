/*
 * Holds the app's push message permission name as a string constant.
 */
package com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "tm.alashow.music.permission.C2D_MESSAGE";
    }
}
