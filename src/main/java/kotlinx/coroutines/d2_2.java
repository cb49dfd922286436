package kotlinx.coroutines;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Creates daemon threads named "reCaptcha"; any variant other than 1 appends a number taken from the shared counter.
 */
public final class d2_2 implements ThreadFactory {

	public final int a;
	public final String b;
	public final AtomicInteger c;

	public d2_2(AtomicInteger counter) {
		this.a = 1;
		this.b = "reCaptcha";
		this.c = counter;
	}

	@Override
	public Thread newThread(Runnable r) {
		String name = b;
		// Both fields are fixed in the constructor, so every thread from this factory takes the
		// branch result for a equal to 1.
		if (a != 1) {
			StringBuilder builder = androidx.fragment.app.w0_2
					.e(name, '-');
			// incrementAndGet is atomic, so factories sharing one counter still hand out distinct
			// numbers.
			builder.append(c.incrementAndGet());
			name = builder.toString();
		}
		Thread thread = new Thread(r, name);
		// Daemon threads do not keep the process alive once all non-daemon threads have ended.
		thread.setDaemon(true);
		return thread;
	}
}
