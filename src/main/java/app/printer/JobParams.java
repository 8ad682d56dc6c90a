/*
 * A plain mutable holder for one page's bitmap bytes and measurements; PageSendPrintTask reads it
 * from pageData and gets it from PrintPacketBuilder.
 */
package app.printer;

/**
 * 打印页数据及其参数
 */
public class JobParams {
    public static class Chunk {
        public byte[] bytes;
    }

    public static class Block {
        public Chunk[] chunks;
    }

    public int lineCount;
    public int lineWidth;
    public int pageHeight;
    public int pageWidth;
    public double scaleX;
    public double scaleY;
    public byte[] data;
    public int index;
    public boolean finished;
    public Block[] blocks;
}
