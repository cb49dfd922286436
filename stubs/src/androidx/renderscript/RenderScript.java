// Stand-in for the RenderScript support library's RenderScript (not served): a context on the platform's android.renderscript.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    /** Whether the context has been destroyed. */
    public boolean a;

    public final android.renderscript.RenderScript platform;

    public RenderScript(Context context) {
        this.platform = android.renderscript.RenderScript.create(context);
    }

    /** Waits until the queued work is done (finish). */
    public void g() {
        platform.finish();
    }

    /** Destroys the context. */
    public void b() {
        platform.destroy();
        a = true;
    }
}
