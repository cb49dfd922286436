package com.google.android.exoplayer2.util;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Weighted average of the most recent samples. Only the last {@code maxSamples} samples are kept;
 * the newest sample takes the first weight, the one before it the second, and so on.
 */
public final class LeastRecentlyWeightAverage {

  /** Weights that favour the newest samples strongly, newest first. */
  public static final double[] TUPLES_OF_STRONG_WEIGHT = {5, 4, 3, 2, 1};

  private final int maxSamples;
  private final double[] weights;
  private final ArrayDeque<Long> samples = new ArrayDeque<>();

  public LeastRecentlyWeightAverage(int maxSamples, double[] weights) {
    this.maxSamples = maxSamples;
    this.weights = weights;
  }

  public void addSample(long sample) {
    samples.addFirst(sample);
    while (samples.size() > maxSamples) {
      samples.removeLast();
    }
  }

  /** Returns the weighted average of the kept samples, or 0 when there are none. */
  public double getAverage() {
    double sum = 0;
    double weightSum = 0;
    int i = 0;
    for (Iterator<Long> it = samples.iterator(); it.hasNext(); i++) {
      double weight = i < weights.length ? weights[i] : weights[weights.length - 1];
      sum += weight * it.next();
      weightSum += weight;
    }
    return weightSum == 0 ? 0 : sum / weightSum;
  }
}
