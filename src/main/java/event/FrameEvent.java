package event;

import android.graphics.Bitmap;

/** A camera preview frame handed to the plate recognition thread. */
public class FrameEvent {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
