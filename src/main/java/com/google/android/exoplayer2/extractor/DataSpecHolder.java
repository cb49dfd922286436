package com.google.android.exoplayer2.extractor;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * Holds a {@link DataSpec} an extractor hands back from a read, as {@link PositionHolder} holds a
 * seek position: the data spec the input should be reopened with.
 */
public final class DataSpecHolder {

  /** The data spec to reopen with, or null for none. */
  @Nullable public DataSpec dataspec;
}
