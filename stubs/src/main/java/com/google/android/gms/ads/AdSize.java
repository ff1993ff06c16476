// Stand-in for the mobile ads library com.google.android.gms.ads (not served by any registry):
// only the members this app calls. No ads are ever served.
package com.google.android.gms.ads;

/** A banner's size; the stand-in's AdView draws nothing, so it holds no dimensions. */
public final class AdSize {

    /** The standard banner. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
