package app.printer;

/**
 * The connection's shared flags. The heartbeat runs only while the app may take the printer's
 * data, which is JobState's running flag (the SDK clears it around its own exchanges); the other
 * flags record what the print and setting code last did.
 */
public class ConnectionHolder {
    public static volatile ConnectionHolder instance;

    public volatile boolean busy;
    public volatile boolean idle = true;
    public volatile boolean cancelled;
    public volatile boolean keepInBackground;
    public volatile boolean labelTypeConfirmed;

    public static ConnectionHolder getInstance() {
        if (instance == null) {
            synchronized (ConnectionHolder.class) {
                if (instance == null) {
                    instance = new ConnectionHolder();
                }
            }
        }
        return instance;
    }

    public boolean isHeartbeatEnabled() {
        return JobState.getInstance().isRunning();
    }

    public void setEnabled(boolean enabled) {
        JobState.getInstance().setRunning(enabled);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setKeepInBackground(boolean keepInBackground) {
        this.keepInBackground = keepInBackground;
    }

    public void setLabelTypeConfirmed(boolean labelTypeConfirmed) {
        this.labelTypeConfirmed = labelTypeConfirmed;
    }
}
