// Stand-in for the RenderScript support library's ScriptIntrinsicBlur (not served): the platform blur intrinsic.
package androidx.renderscript;

import android.renderscript.Element;

public class ScriptIntrinsicBlur {
    public final android.renderscript.ScriptIntrinsicBlur platform;

    public ScriptIntrinsicBlur(RenderScript rs) {
        // Unlike the support library's create, which takes the element and also accepts U8, this
        // stub always uses U8_4.
        this.platform = android.renderscript.ScriptIntrinsicBlur.create(rs.platform, Element.U8_4(rs.platform));
    }

    public void setRadius(float radius) {
        platform.setRadius(radius);
    }

    public void setInput(Allocation input) {
        platform.setInput(input.platform);
    }

    public void forEach(Allocation output) {
        platform.forEach(output.platform);
    }

    public void destroy() {
        platform.destroy();
    }
}
