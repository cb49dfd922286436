package tv.solvinia.mytvonline.exolib.util;

import java.util.ArrayDeque;

/**
 * A deque holding at most capacity elements. When full, offer drops the oldest element to make
 * room, or, with rejectWhenFull, refuses the new one and returns false.
 */
public class FixedCircularArrayDeque<E> extends ArrayDeque<E> {

    public final int capacity;
    public final boolean rejectWhenFull;

    public FixedCircularArrayDeque(int capacity) {
        this(capacity, false);
    }

    public FixedCircularArrayDeque(int capacity, boolean rejectWhenFull) {
        super(capacity);
        this.capacity = capacity;
        this.rejectWhenFull = rejectWhenFull;
    }

    public boolean isFull() {
        return size() >= capacity;
    }

    @Override
    public boolean offer(E e) {
        return offerLast(e);
    }

    @Override
    public boolean add(E e) {
        return offerLast(e);
    }

    @Override
    public boolean offerLast(E e) {
        if (isFull() && rejectWhenFull) return false;
        addLast(e);
        return true;
    }

    @Override
    public void addLast(E e) {
        if (isFull()) {
            if (rejectWhenFull) throw new IllegalStateException("deque full");
            pollFirst();
        }
        super.addLast(e);
    }
}
