/*
 * Wraps the outcome of an asynchronous operation as a state code plus either a value or an
 * exception. The factories set state 1 with data for success, 2 with an exception for error, and 3
 * with neither for loading. Equality and hashing cover state, data and error but not the mutable
 * handled flag, so setting that flag never changes whether two resources compare equal.
 */
package app.auth.result;

import pool.MathUtil;

public final class Resource<T> {
    public boolean handled;
    public final T data;
    public final Exception error;
    public final int state;

    public Resource(int i, T t, Exception exc) {
        this.state = i;
        this.data = t;
        this.error = exc;
    }

    public static <T> Resource<T> error(Exception e) {
        return new Resource<>(2, null, e);
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(3, null, null);
    }

    public static <T> Resource<T> success(T t) {
        return new Resource<>(1, t, null);
    }

    /**
     * Checks state first, then compares data and error null-safely, so two loading resources built
     * separately are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && Resource.class == obj.getClass()) {
            Resource resource = (Resource) obj;
            if (this.state == resource.state) {
                Object t = resource.data;
                T t2 = this.data;
                if (t2 == null ? t == null : t2.equals(t)) {
                    Exception exc = resource.error;
                    Exception exc2 = this.error;
                    return exc2 == null ? exc == null : exc2.equals(exc);
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Folds state, data and error in that order with multiplier 31, using 0 for a null data or
     * error.
     */
    @Override
    public final int hashCode() {
        int c = MathUtil.hashOf(this.state) * 31;
        T t = this.data;
        int hashCode = (c + (t != null ? t.hashCode() : 0)) * 31;
        Exception exc = this.error;
        return hashCode + (exc != null ? exc.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder i = new StringBuilder("Resource{mState=");
        i.append(com.google.android.exoplayer2.extractor.StatusStrings.resultName(this.state));
        i.append(", mValue=");
        i.append(this.data);
        i.append(", mException=");
        i.append(this.error);
        i.append('}');
        return i.toString();
    }
}
