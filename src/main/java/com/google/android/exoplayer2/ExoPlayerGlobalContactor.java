/*
 * Process-wide registry of ExoPlayerImpl instances under generated names, with helpers that read a
 * player's state on its application looper. alloc names each entry tag-count using one counter
 * shared by all tags; find matches a name exactly and findAny by prefix. getRemainBufferTimeMs and
 * healthCheck run their reader inline when already on the player's looper, and otherwise post it
 * through instanceRun and block on a CommonFuture until it runs. HealthCheckStruct keeps the last
 * position between health checks of one player.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import app.mobile.Helpers;

import com.google.android.exoplayer2.util.LeastRecentlyWeightAverage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public enum ExoPlayerGlobalContactor {

  INSTANCE;

  /**
   * Result of application wide future
   */
  public interface Result<T> {

    public T get() throws InterruptedException;

  }

  /**
   * extension of Future class
   */
  public class CommonFuture<Result> implements Future<Result> {

    /**
     * Counted down once, by put or by an interrupting cancel, which releases every waiting get.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    private boolean bCanceld = false;
    private Result value;

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
      // Always reports true. Without mayInterruptIfRunning the latch stays up and later puts are
      // ignored, so a get already waiting is not released.
      bCanceld = true;
      if (mayInterruptIfRunning) {
        if (latch.getCount() > 0) {
          latch.countDown();
        }
      }
      return bCanceld;
    }

    @Override
    public final Result get() throws InterruptedException {
      if (bCanceld) {
        throw new CancellationException();
      } else {
        latch.await();
        if (!bCanceld) {
          return value;
        } else {
          throw new InterruptedException();
        }
      }
    }

    @Override
    public final Result get(long timeout, TimeUnit unit)
        throws InterruptedException, TimeoutException {
      if (bCanceld) {
        throw new CancellationException();
      } else if (latch.await(timeout, unit)) {
        if (!bCanceld) {
          return value;
        } else {
          throw new InterruptedException();
        }
      } else {
        throw new TimeoutException();
      }
    }

    @Override
    public final boolean isCancelled() {
      return bCanceld;
    }

    @Override
    public final boolean isDone() {
      return latch.getCount() == 0;
    }

    /**
     * Ignored after cancel, and a second put throws; the latch countdown makes value visible to
     * the waiting thread.
     */
    public final void put(Result v) {
      if (bCanceld) {
        return;
      } else if (latch.getCount() == 0) {
        throw new RuntimeException("CommonFuture must be put only once!!!");
      }
      value = v;
      latch.countDown();
    }
  }

  /**
   * wrapper for CommonFuture
   */
  public class FutureResult<T> implements Result<T> {

    private final CommonFuture<T> future;

    public FutureResult(CommonFuture<T> _future) {
      future = _future;
    }

    @Override
    public T get() throws InterruptedException {
      return future.get();
    }

    public void put(T value) {
      future.put(value);
    }
  }

  public class HealthCheckStruct {
    public static final long CHECK_INTERVAL = 8 * 1000L;

    private long lastPosition;
    private final LeastRecentlyWeightAverage recentlyWeightAverage;
    private final String player;

    public static final long LEAST_ELAPSED = 20;

    public HealthCheckStruct(String _player) {
      player = _player;
      recentlyWeightAverage = new LeastRecentlyWeightAverage(5,
          LeastRecentlyWeightAverage.TUPLES_OF_STRONG_WEIGHT);
    }

    // returns "false" when the position hardly advances, otherwise "true"
    public boolean check(ExoPlayerImpl player) {
      long current = player.getContentPosition();
      // A first call (lastPosition 0) or a position that moved backwards only sets a new baseline
      // and counts as healthy.
      if ((lastPosition == 0) || (lastPosition > current)) {
        lastPosition = current;
        return true;
      }
      // Samples the progress in ms since the last check; positions 30000 then 30000 add a sample
      // of 0, pulling the average toward the 20 ms LEAST_ELAPSED limit below which the player
      // counts as stalled.
      recentlyWeightAverage.addSample(current - lastPosition);
      double recentElapsed = recentlyWeightAverage.getAverage();
      if (recentElapsed < LEAST_ELAPSED) {
        VendorC.debugLog("Warn: Is stopped player(%s)", this.player);
      }
      lastPosition = current;
      return recentElapsed >= LEAST_ELAPSED;
    }
  }

  public static final String LIVE = "Live";
  public static final String DATA = "Data";
  public static final String PIP = "Pip";
  public static final String NO_NAME = "NoName";

  private List<Pair<String, ExoPlayerImpl>> playerList = new ArrayList<Pair<String, ExoPlayerImpl>>();

  private int count;

  public interface Getter<T> {

    public T get();

  }

  public String alloc(String playerTag, ExoPlayerImpl player) {
    Pair<String, ExoPlayerImpl> entry = Pair.create(
        Helpers.concatStrings(playerTag, "-").append(count++).toString(), player);
    playerList.add(entry);
    return entry.first;
  }

  public ExoPlayerImpl find(String playerTag) {
    for (Pair<String, ExoPlayerImpl> entry : playerList) {
      if (playerTag.equals(entry.first)) {
        return entry.second;
      }
    }
    return null;
  }

  private boolean stringCompare(String a, String b, int length) {

    // True only when b has at least length chars and matches a on all of them; a must also have
    // length chars.
    if ((b == null) || (b.length() < length)) {
      return false;
    }

    for (int i = 0; i < length; i++) {
      if (a.charAt(i) != b.charAt(i)) {
        return false;
      }
    }

    return true;
  }

  public List<ExoPlayerImpl> findAny(String sample) {
    List<ExoPlayerImpl> result = new ArrayList<ExoPlayerImpl>();

    for (Pair<String, ExoPlayerImpl> entry : playerList) {
      // Prefix match: findAny("Live") matches "Live-0" and "Live-12".
      if (stringCompare(sample, entry.first, sample.length())) {
        result.add(entry.second);
      }
    }

    return result;
  }

  public void free(String playerTag) {

    Iterator<Pair<String, ExoPlayerImpl>> iter = playerList.iterator();

    while (iter.hasNext()) {
      if (playerTag.equals(iter.next().first)) {
        iter.remove();
        return;
      }
    }
  }

  public Long getRemainBufferTimeMs(String playerTag) throws InterruptedException {
    ExoPlayerImpl player = find(playerTag);
    Long result = null;

    if (player != null) {
      // Inline is required on the player's own looper: waiting on instanceRun there would block
      // the very looper that must run the reader.
      if (Looper.myLooper() == player.getApplicationLooper()) {
        result = remainingBufferTime(player);
      } else {
        result = (Long) instanceRun(player.getApplicationLooper(),
            () -> remainingBufferTime(player)).get();
      }
    }

    return result;
  }

  public boolean healthCheck(HealthCheckStruct struct, Runnable errorAction)
      throws InterruptedException {
    // A missing struct or an unregistered player counts as healthy.
    if (struct == null) {
      return true;
    }
    ExoPlayerImpl player = find(struct.player);
    if (player != null) {
      if (Looper.myLooper() == player.getApplicationLooper()) {
        return checkHealth(struct, player);
      } else {
        return ((Boolean) instanceRun(player.getApplicationLooper(),
            () -> checkHealth(struct, player)).get()).booleanValue();
      }
    }
    return true;
  }

  private static Long remainingBufferTime(ExoPlayerImpl player) {
    // Buffered time ahead of playback, in ms.
    return player.getContentBufferedPosition() - player.getContentPosition();
  }

  private static Boolean checkHealth(HealthCheckStruct struct, ExoPlayerImpl player) {
    return struct.check(player);
  }

  private static void runGetter(FutureResult result, Getter getter) {
    // If the getter throws, put is never reached and a waiting get stays blocked.
    result.put(getter.get());
  }

  public <T> Result<T> instanceRun(Looper ll, Getter<T> callable) {
    Handler working = new Handler(ll);
    FutureResult<T> result = new FutureResult<T>(new CommonFuture<T>());
    // Posted at the front so the read runs before other pending messages; the caller blocks only
    // when it calls get.
    working.postAtFrontOfQueue(() -> runGetter(result, callable));
    return result;
  }

  public HealthCheckStruct startHealthCheck() {
    List<ExoPlayerImpl> list = findAny(LIVE);
    // Returns on the first LIVE-prefixed player in registration order, or null below when there is
    // none.
    for (ExoPlayerImpl live : list) {
      return new HealthCheckStruct(VendorPlayerAdditions.getTag(live));
    }
    return null;
  }

}
