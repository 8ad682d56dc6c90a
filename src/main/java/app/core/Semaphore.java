/*
 * Counting semaphore on the object's monitor, with permits starting at 0. WorkerThread.start
 * blocks in acquire until run calls release after creating its handler.
 */
package app.core;

public final class Semaphore {
    public int permits;

    public final synchronized boolean acquire() {
        try {
            // Waits only once: a wake-up that finds no permit returns false instead of waiting
            // again.
            if (this.permits <= 0) {
                super.wait();
            }

            if (this.permits > 0) {
                this.permits--;
                return true;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns false without taking a permit.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }

        return false;
    }

    public final synchronized boolean tryAcquire(long timeout) {
        try {
            if (this.permits <= 0) {
                // wait(0) waits with no limit, so a timeout of 0 blocks until notified; on
                // interrupt this returns false without restoring the flag.
                super.wait(timeout);
            }

            if (this.permits > 0) {
                this.permits--;
                return true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    public final synchronized void release() {
        // Waiters are woken only when going from no permits to one; with 2 permits a release just
        // makes 3.
        if (this.permits > 0) {
            this.permits++;
        } else {
            this.permits = 1;
            super.notifyAll();
        }

    }

    public final synchronized void signal() {
        // Unlike release, signals do not add up: permits become 1 only when none are left.
        if (this.permits <= 0) {
            this.permits = 1;
            super.notifyAll();
        }

    }
}
