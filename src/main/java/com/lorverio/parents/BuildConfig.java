package com.lorverio.parents;

public final class BuildConfig {
    public final static boolean DEBUG = true ;
}
