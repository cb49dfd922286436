/*
 * Guava Supplier that defers a call to one of two static methods on
 * AsynchronousMediaCodecAdapter.Factory: mode 0 calls a and any other mode calls b, each given the
 * stored int argument.
 */
package com.google.android.exoplayer2.mediacodec;

import com.google.common.base.Supplier;

public final class MediaCodecAdapterSupplier implements Supplier {
    public final int mode;
    public final int argument;

    /**
     * The first parameter becomes argument and the second becomes mode, so new
     * MediaCodecAdapterSupplier(7, 0) later calls a(7).
     */
    public MediaCodecAdapterSupplier(int i, int i2) {
        this.mode = i2;
        this.argument = i;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        int i = this.mode;
        int i2 = this.argument;
        switch (i) {
            case 0:
                return AsynchronousMediaCodecAdapter.Factory.a(i2);
            default:
                return AsynchronousMediaCodecAdapter.Factory.b(i2);
        }
    }
}
