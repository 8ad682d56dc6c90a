/*
 * One page of a print job: its index, page data, requested copies and copies still to print. The
 * print task lowers remain as the printer reports progress and drops the page once isFinished
 * holds. Equality compares only pageIndex and quantity, and the hash is pageIndex, so list
 * operations such as remove treat two tasks with the same page and count as the same task.
 */
package app.printer;

/**
 * 单页打印任务，记录页码、页数据、份数和剩余份数
 */
public class PrintTask2 {

    public final int pageIndex;
    public Object pageData;//PageData
    public int quantity;
    public int remain;//剩余未打印完成的份数
    public byte[] data = null;
    public int extra;

    public PrintTask2(int index, Object pageData, int quantity) {
        pageIndex = index;
        this.pageData = pageData;
        this.quantity = quantity;
        remain = quantity;
    }

    /**
     * 打印完成一份，剩余份数减1，最小为0
     */
    public void consumeOne() {
        remain--;
        remain = Math.max(0, remain);
    }

    /**
     * 根据已完成的份数重新计算remain的值
     *
     * @param quantityProgress 已完成的份数
     */
    public void setRemainByProgress(int quantityProgress) {
        // Unlike consumeOne, nothing is clamped here: progress above quantity gives a negative
        // remain, which isFinished still treats as done, while getPrintedCount then exceeds
        // quantity.
        remain = quantity - quantityProgress;
        PrintLogger.debug(PrintTask2.class.getSimpleName(), "setQuantityProgress", "remain:" + remain);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * 这张打印完成了多少份
     */
    public int getPrintedCount() {
        int count = quantity - remain;
        return count;
    }

    public boolean isFinished() {
        return remain <= 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PrintTask2)) {
            return false;
        }

        PrintTask2 b = (PrintTask2) obj;
        return this.pageIndex == b.pageIndex && this.quantity == b.quantity;
    }

    @Override
    public int hashCode() {
        return this.pageIndex;
    }

    @Override
    public String toString() {
        return "pageIndex: " + pageIndex + ",quantity: " + quantity + ",remain: " + remain;
    }
}
