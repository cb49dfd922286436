package kotlinx.coroutines;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Creates daemon threads named "reCaptcha"; any variant other than 1 appends a number taken from the shared counter.
 */
public final class ReCaptchaThreadFactory implements ThreadFactory {

	public final int variant;
	public final String threadName;
	public final AtomicInteger counter;

	public ReCaptchaThreadFactory(AtomicInteger counter) {
		this.variant = 1;
		this.threadName = "reCaptcha";
		this.counter = counter;
	}

	@Override
	public Thread newThread(Runnable r) {
		String name = threadName;
		// Both fields are fixed in the constructor, so every thread from this factory takes the
		// branch result for variant equal to 1.
		if (variant != 1) {
			StringBuilder builder = androidx.fragment.app.TextBuilders
					.builderOf(name, '-');
			// incrementAndGet is atomic, so factories sharing one counter still hand out distinct
			// numbers.
			builder.append(counter.incrementAndGet());
			name = builder.toString();
		}
		Thread thread = new Thread(r, name);
		// Daemon threads do not keep the process alive once all non-daemon threads have ended.
		thread.setDaemon(true);
		return thread;
	}
}
