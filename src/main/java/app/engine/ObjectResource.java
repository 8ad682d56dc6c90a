/*
 * Wraps an object, passed through NullChecks.checkNotNull, as a Glide Resource whose class is the
 * object's runtime class, with a fixed size of 1 and no work on recycle.
 */
package app.engine;

import com.bumptech.glide.load.engine.Resource;

import app.barcode.NullChecks;

public class ObjectResource implements Resource {

    public final Object value;

    public ObjectResource(Object value) {
        this.value = NullChecks.checkNotNull(value);
    }

    @Override
    public Class<?> getResourceClass() {
        return value.getClass();
    }

    @Override
    public final Object get() {
        return value;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {

    }

}
