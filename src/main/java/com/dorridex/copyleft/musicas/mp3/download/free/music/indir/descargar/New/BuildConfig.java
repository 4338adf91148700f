package com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
