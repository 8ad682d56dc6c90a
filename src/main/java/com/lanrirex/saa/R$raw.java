/*
 * Raw resource IDs, opened as byte streams with Resources.openRawResource or loaded by ID into
 * MediaPlayer.create.
 */
package com.lanrirex.saa;

public final class R$raw {
    public static final int ring = 2131623937;
    public static final int sound_beep = 2131623938;
}
