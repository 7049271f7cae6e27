package com.callerix.cloudclassroom_gxy.tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A timer that runs one task at a time, every period ms after delay ms.
 */
public class UserStatusTask {

    private final int delay;
    private final int period;
    private Timer timer;

    public UserStatusTask(int delay, int period) {
        this.delay = delay;
        this.period = period;
    }

    public synchronized void startTask(TimerTask task) {
        cancel();
        timer = new Timer(true);
        timer.schedule(task, delay, period);
    }

    public synchronized boolean isRunning() {
        return timer != null;
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
