// Stand-in for the image cropper library com.theartofdev.edmodo.cropper (not served by any
// registry): only the members this app calls.
package com.theartofdev.edmodo.cropper;

/** Holds the crop options the app sets; the stand-in has no crop view. */
public final class CropImageView {

    /** When the crop frame shows its guidelines. */
    public enum Guidelines {
        ON
    }

    private CropImageView() {
    }
}
