/*
 * Holds a target string together with a Bitmap; both are fixed at construction and exposed only
 * through getters.
 */
package net.renroria.OkeyPlus;

import android.graphics.Bitmap;

public class PictureModel {
    private String target;
    private Bitmap bitmap;

    public PictureModel(String target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    public String getTarget() {
        return target;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
