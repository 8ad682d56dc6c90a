// Stand-in for the label image SDK (com.jingchen.jcimagesdk, not served): an image as its API hands it out.
package com.jingchen.jcimagesdk;

public class ImageParam {
    /** One byte per pixel and channel; 0x00 black, 0xFF white. */
    public byte[] data;
    public int width;
    public int height;
    public int channels;
}
