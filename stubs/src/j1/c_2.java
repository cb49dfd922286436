// Stand-in for the RenderScript support library's ScriptIntrinsicBlur (not served): the platform blur intrinsic under the called names.
package j1;

import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

public class c_2 {
    public final ScriptIntrinsicBlur platform;

    public c_2(RenderScript rs) {
        this.platform = ScriptIntrinsicBlur.create(rs.platform, Element.U8_4(rs.platform));
    }

    /** setRadius. */
    public void h(float radius) {
        platform.setRadius(radius);
    }

    /** setInput. */
    public void g(Allocation input) {
        platform.setInput(input.platform);
    }

    /** forEach into output; the launch options are not used. */
    public void d(Object options, Allocation output) {
        platform.forEach(output.platform);
    }

    /** destroy. */
    public void a() {
        platform.destroy();
    }
}
