/*
 * Holds one process-wide running flag, created lazily under the class lock; the volatile flag lets
 * a value set by one thread be seen by another.
 */
package app.printer;

/**
 * 作业状态管理类
 * 封装作业状态相关逻辑
 */
public class JobState {
    
    public static JobState instance;
    public volatile boolean running =true;

    public static synchronized JobState getInstance() {
        if (instance == null) {
            instance = new JobState();
        }
        return instance;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

}
