/*
 * Glide request manager that makes the builders it returns AppRequestBuilder and keeps its options
 * as AppRequestOptions. i builds a new AppRequestBuilder from this manager's fields, the loaders
 * cast the superclass's result, and p wraps options of any other type before passing them up.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;

import f3.f_2;
import f3.k_2;

import i3.e_2;

public final class AppRequestManager extends h_2 {
    public AppRequestManager(c_2 glide, f_2 lifecycle, k_2 requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public final g_2 k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public final g_2 i(Class resourceClass) {
        // Fields a and b fill the glide and context arguments, following the builder constructor's
        // order.
        return new AppRequestBuilder(this.a, this, resourceClass, this.b);
    }

    @Override
    public final g_2 j() {
        return (AppRequestBuilder) super.j();
    }

    @Override
    public final void p(e_2 requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            super.p(requestOptions);
        } else {
            // Options of another type go into a new AppRequestOptions through a, so the superclass
            // always receives the app's options type.
            super.p(new AppRequestOptions().a(requestOptions));
        }
    }

    @Override
    public final g_2 n(String string) {
        return (AppRequestBuilder) super.n(string);
    }

    @Override
    public final g_2 m(Uri uri) {
        return (AppRequestBuilder) super.m(uri);
    }
}
