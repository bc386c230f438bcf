package com.zaldavio.idiottest.application;

/**
 * Cleans up what the last screen left behind each time the engine notifies it, until Stop. The
 * engine starts a thread on it with each game and stops it when the game ends.
 */
public class CleanerThread implements Runnable {

    /** stops asked for and not yet taken by a running cleaner */
    private int mStops = 0;

    @Override
    public void run() {
        while (waitForWork()) {
            System.gc();
        }
    }

    /**
     * Waits for a notify; false once this thread has taken a stop.
     */
    private synchronized boolean waitForWork() {
        try {
            // A Stop that comes before this thread waits is not lost: the wait is skipped and the
            // stop is taken below.
            if (mStops == 0) {
                wait();
            }
        } catch (InterruptedException e) {
            return false;
        }
        if (mStops > 0) {
            // Each cleaner takes one stop, so two running cleaners need two calls to Stop.
            mStops--;
            return false;
        }
        return true;
    }

    public synchronized void Stop() {
        mStops++;
        notifyAll();
    }
}
