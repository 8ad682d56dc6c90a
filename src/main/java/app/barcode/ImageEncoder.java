/*
 * Abstract Binder subclass that also implements IInterface; it declares no members.
 */
package app.barcode;

import android.os.Binder;
import android.os.IInterface;

public abstract class ImageEncoder extends Binder implements IInterface {
}
