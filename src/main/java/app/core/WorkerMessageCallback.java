package app.core;

import android.os.Handler;
import android.os.Message;

/** Hands each message of a worker's looper to the worker. */
public final class WorkerMessageCallback implements Handler.Callback {
    private final WorkerThread worker;

    public WorkerMessageCallback(WorkerThread worker) {
        this.worker = worker;
    }

    @Override
    public boolean handleMessage(Message message) {
        return worker.handleMessage(message);
    }
}
