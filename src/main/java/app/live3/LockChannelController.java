/*
 * Keeps one lock record (channel uid, stream type and a state) for the locked channel most
 * recently passed to setLockChannelData, and answers per-channel questions against it.
 * needPinCheck and shouldBlock compare a channel's uid and stream type with the record and decide
 * by its state, treating states 2 and 4 alike. resetStateIfPinDenied steps state 4 back to 2, and
 * init restores the defaults the constructor sets. The record is a mutable public object that
 * callers can read or swap out, so every change goes through that shared instance.
 */
package app.live3;

import app.live2.ChannelType;
import app.screen.Logger2;
import tv.solvinia.mol3.live.channel.Channel;

public final class LockChannelController {

    private static final String TAG = "LockChannelController";

    private static final int STATE_INITIAL = 1;
    private static final int STATE_NEED_PIN_CHECK = 2;
    private static final int STATE_PIN_DENIED = 4;

    /**
     * Shared mutable record; setLockData stores the given object by reference, so later calls
     * write into the object that was passed in.
     */
    public LockChannelData mLockData;

    public LockChannelController() {
        mLockData = new LockChannelData();
    }

    public LockChannelData getLockData() {
        return mLockData;
    }

    public void setLockData(LockChannelData lockData) {
        mLockData = lockData;
    }

    /**
     * Resets the current record in place, so any other holder of the same object sees the defaults
     * as well.
     */
    public void init() {
        Logger2.logInfo(TAG, "init data");
        LockChannelData lockData = mLockData;
        lockData.uid = new Channel.Uid(-1, -1, -1L, ChannelType.NONE);
        lockData.state = STATE_INITIAL;
        lockData.streamType = ChannelType.TV;
    }

    public static final class LockChannelData {
        public Channel.Uid uid;
        public int state;
        public ChannelType streamType;

        public LockChannelData() {
            this.uid = new Channel.Uid(-1, -1, -1L, ChannelType.NONE);
            this.state = STATE_INITIAL;
            this.streamType = ChannelType.TV;
        }

        /**
         * Copies field references only, so the uid object is shared with the source record.
         */
        public LockChannelData(LockChannelData lockChannelData) {
            this.uid = lockChannelData.uid;
            this.state = lockChannelData.state;
            this.streamType = lockChannelData.streamType;
        }

        @Override
        public String toString() {
            return "LockChannelData[uniqueId: " + this.uid + ", state: " + androidx.recyclerview.widget.StatusLabels.lockChannelStateName(this.state) + ", streamType: " + this.streamType + "]";
        }
    }

    /**
     * Stores the channel's uid, that uid's stream type and the given state, then returns the
     * state. An unlocked channel is rejected with IllegalArgumentException before the record is
     * touched.
     */
    public int setLockChannelData(Channel serviceInfo, int state) {
        if (serviceInfo.locked == false) {
            throw new IllegalArgumentException("setLockChannelData - channel does not locked");
        }

        final Channel.Uid mChannelInfo = serviceInfo.uid;
        mLockData.uid = mChannelInfo;
        mLockData.streamType = mChannelInfo.streamType;
        mLockData.state = state;

        Logger2.logInfo(TAG, "setLockChannelData - channel: " + serviceInfo + ", streamType: " + mChannelInfo.streamType + ", state: " + androidx.recyclerview.widget.StatusLabels.lockChannelStateName(state) + ", mLockChannelData: " + mLockData);
        return mLockData.state;
    }

    /**
     * Unlocked channels never need a check. A locked channel that matches the record by uid and
     * stream type needs one only in states 2 or 4, and a locked channel that does not match always
     * needs one. Example: with the record in state 1 for channel A, A returns false while a
     * different locked channel B returns true.
     */
    public boolean needPinCheck(Channel serviceInfo) {
        if (serviceInfo == null) {
            throw new IllegalArgumentException("needPinCheck - invalid service info");
        }
        boolean needPinCheck = false;
        if (serviceInfo.locked) {
            final Channel.Uid mLockedUniqueId = mLockData.uid;
            final Channel.Uid uid = serviceInfo.uid;
            if (uid.isSameAs(mLockedUniqueId) && mLockData.streamType == uid.streamType) {
                switch(mLockData.state) {
                case STATE_NEED_PIN_CHECK:
                case STATE_PIN_DENIED: {
                    needPinCheck = true;
                    break;
                }
                default: {
                    needPinCheck = false;
                    break;
                }
                }
            } else {
                needPinCheck = true;
            }
        }

        return needPinCheck;
    }

    /**
     * For the recorded channel the result is false in states 2 or 4 and true otherwise. For any
     * other channel it is the inverse of its locked flag, so an unlocked one yields true. A null
     * channel fails with NullPointerException on the uid read.
     */
    public boolean shouldBlock(Channel serviceInfo) {
        boolean shouldBlock = true;

        if (serviceInfo.uid.isSameAs(mLockData.uid) && mLockData.streamType == serviceInfo.uid.streamType) {
            switch (mLockData.state) {
                case STATE_NEED_PIN_CHECK:
                case STATE_PIN_DENIED: {
                    shouldBlock = false;
                    break;
                }
                default: {
                    shouldBlock = true;
                    break;
                }
            }
        } else {
            shouldBlock = !serviceInfo.locked;
        }

        return shouldBlock;
    }

    /**
     * Only state 4 changes, and it becomes 2; states 1 and 2 are left as they are.
     */
    public void resetStateIfPinDenied() {
        Logger2.logInfo(TAG, "resetStateIfPinDenied");
        if (mLockData.state == STATE_PIN_DENIED) {
            mLockData.state = STATE_NEED_PIN_CHECK;
        }
    }
}
