/*
 * A Glide Transformation that returns the resource it is given unchanged, ignoring the requested
 * size, and is shared through one static instance.
 */
package app.engine;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation implements Transformation {

    public static final Transformation instance = new IdentityTransformation();

    public static IdentityTransformation getInstance() {
        return (IdentityTransformation) instance;
    }

    /**
     * Writes nothing into the digest, so applying this transformation adds nothing to the disk
     * cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    public Resource transform(
        Context context,
        Resource resource,
        int outWidth,
        int outHeight
    ) {
        return resource;
    }

}
