/*
 * Runs one job at a time on a dedicated thread. submit stores a predicate, a value and an optional
 * completion, and the worker calls the predicate on the value until it returns true or the
 * attempts run out, sleeping between failed attempts. state moves from 0 (idle) to 1 (submitted)
 * to 2 (picked up) and back to 0. waitReady waits for state to leave 1, while waitResult and
 * result wait on workLock, which the worker holds for the whole job. onComplete is a hook called
 * at the end of every pass, including after an exception.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.util.Log;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadPollingWorker<T> implements ThreadWorker<T> {
    /**
     * Guards the job fields and state changes, and is held by the worker from pickup until the job
     * ends.
     */
    public final ReentrantLock workLock = new ReentrantLock();
    /**
     * Used only around the change to state 2, so waitReady sees that change.
     */
    public final ReentrantLock readyLock = new ReentrantLock();

    public final Condition readyCondition = readyLock.newCondition();
    public final Condition workCondition = workLock.newCondition();
    public final Condition doneCondition = workLock.newCondition();
    public final Thread worker;
    public final int retryLimit;

    /**
     * Volatile so waitReady and other threads see the worker's state changes without taking
     * workLock.
     */
    public volatile int state;
    public Predicate<T> predicate;
    public T value;
    public Runnable completion;

    public final String TAG = "SolviniaExo";

    public ThreadPollingWorker() {
        this(1);
    }

    public ThreadPollingWorker(int retryLimit) {
        this(retryLimit, 20);
    }

    /**
     * retryLimit is the number of predicate calls and delay is the sleep in milliseconds between
     * them. With 3 and 20, a predicate that always fails is called three times with two 20 ms
     * sleeps. The no-argument form gives one call and a 20 ms delay. The worker thread starts
     * here, before any submit.
     */
    public ThreadPollingWorker(final int retryLimit, final int delay) {
        this.retryLimit = retryLimit;
        this.worker = new Thread("ThWorker") {
            @Override
            public void run() {
                setPriority(Thread.MAX_PRIORITY);
                for (; ; ) {
                    workLock.lock();
                    try {
                        // The attempt count is reset for each job; a retryLimit of 0 or less skips
                        // the predicate and goes straight to the completion check.
                        int retry = retryLimit;

                        // A job starts once submit has set state to 1;
                        // submit blocks while a job is running.
                        while (state != 1) {
                            workCondition.await();
                        }

                        // state changes to 2 under readyLock so that a waitReady caller waiting on
                        // readyCondition is woken.
                        readyLock.lock();
                        state = 2;
                        readyCondition.signalAll();
                        readyLock.unlock();
                        for (; ; ) {
                            if (retry > 0) {
                                // An interrupt flag left by reset ends the job before the
                                // predicate runs, and the completion then does not run.
                                if (isInterrupted()) {
                                    Log.w(TAG, "pw already interrupted!");
                                    break;
                                }

                                final boolean result = predicate.apply(value);
                                if (!result) {
                                    retry--;
                                    // Once the last attempt fails, the worker falls through
                                    // without sleeping, so retry ends at 0.
                                    if (retry != 0) {
                                        sleep(delay);
                                        continue;
                                    }
                                }
                            }
                            // A predicate that returns true leaves retry above 0, so the
                            // completion runs only when every attempt has failed.
                            if (completion != null && retry <= 0) {
                                completion.run();
                            }
                            break;
                        }
                    } catch (InterruptedException ex) {
                        Log.w(TAG, "pw interrupted!");
                    } catch (Throwable exception){
                        onComplete();
                        doneCondition.signalAll();
                        state = 0;
                        workLock.unlock();
                        Log.w(TAG, "pw job failed", exception);
                        continue;
                    }

                    onComplete();
                    doneCondition.signalAll();
                    state = 0;
                    workLock.unlock();
                }
            }
        };
        worker.start();
    }

    /**
     * Submits without a completion.
     */
    public void casting(Predicate<T> predicate,  T value) {
        submit(predicate, value, null);
    }

    public void casting(Predicate<T> predicate, T value, Runnable callback) {
        submit(predicate, value, callback);
    }

    @Override
    public void reset() {
        // Interrupts the worker: a sleep or await in progress ends in the InterruptedException
        // handler, and a flag seen before an attempt ends the job early.
        worker.interrupt();
    }

    /**
     * Returns as soon as workLock is free, which is the case while the worker is idle in await or
     * after a job has ended; state is not checked.
     */
    public void waitResult() {
        workLock.lock();
        workLock.unlock();
    }

    @Override
    public void waitReady() throws InterruptedException {
        readyLock.lock();
        try {
            while (state == 1) {
                readyCondition.await();
            }
        } finally {
            readyLock.unlock();
        }
    }

    @Override
    public T result() {
        // The worker never reassigns value, so this returns the object passed to submit, as the
        // predicate left it.
        waitResult();
        return value;
    }

    @Override
    public T peekResult() {
        // Reads the field without waiting or locking.
        return value;
    }

    public void onComplete() {

    }

    /**
     * Blocks while a job holds workLock. A second submit before the worker picks up the first one
     * replaces its predicate, value and completion.
     */
    public final void submit(Predicate<T> predicate, T value, Runnable completion) {
        workLock.lock();

        try {
            state = 1;
            this.predicate = predicate;
            this.value = value;
            this.completion = completion;
            workCondition.signalAll();
        } finally {
            workLock.unlock();
        }
    }
}
