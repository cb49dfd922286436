/*
 * Glide request options that return AppRequestOptions from chained calls, so callers keep the
 * subtype. Nearly every override calls the superclass method of the same name and casts its
 * result. Exceptions are l, which sets flag x and returns this without a superclass call, and
 * clone, which goes through c_6. AppRequestManager.p relies on a to wrap options of other types
 * into this class.
 */
package app.glide;

import android.graphics.drawable.Drawable;

import i3.e_2;

import com.bumptech.glide.load.Option;

import s2.l_2;

import z2.i_2;

import com.bumptech.glide.load.Key;

public final class AppRequestOptions extends e_2 {
    @Override
    public final AppRequestOptions a(i3.a_2<?> other) {
        // AppRequestManager.p calls this on a new instance when the options it is given are of
        // another type.
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public final i3.a_2 l() {
        // The flag is set directly and the superclass's l is not called.
        x = true;
        return this;
    }

    @Override
    public final i3.a_2 c_6() {
        return (AppRequestOptions) super.c_6();
    }

    @Override
    public final i3.a_2 b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public final i3.a_2 C() {
        return (AppRequestOptions) super.C();
    }

    @Override
    public final i3.a_2 y() {
        return (AppRequestOptions) super.y();
    }

    @Override
    public final i3.a_2 m() {
        return (AppRequestOptions) super.m();
    }

    @Override
    public final i3.a_2 o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    public final i3.a_2 n() {
        return (AppRequestOptions) super.n();
    }

    @Override
    public final i3.a_2 q(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.q(overrideWidth, overrideHeight);
    }

    @Override
    public final i3.a_2 i(int placeholderResId) {
        return (AppRequestOptions) super.i(placeholderResId);
    }

    @Override
    public final i3.a_2 j(Drawable placeholderDrawable) {
        return (AppRequestOptions) super.j(placeholderDrawable);
    }

    @Override
    public final i3.a_2 s(int errorResId) {
        return (AppRequestOptions) super.s(errorResId);
    }

    @Override
    public final i3.a_2 t(Drawable errorDrawable) {
        return (AppRequestOptions) super.t(errorDrawable);
    }

    @Override
    public final i3.a_2 u() {
        return (AppRequestOptions) super.u();
    }

    @Override
    public final i3.a_2 f(l_2 diskCacheStrategy) {
        return (AppRequestOptions) super.f(diskCacheStrategy);
    }

    @Override
    public final i3.a_2 x(Key signature) {
        return (AppRequestOptions) super.x(signature);
    }

    @Override
    public final i3.a_2 w(Option option, Object obj) {
        return (AppRequestOptions) super.w(option, obj);
    }

    @Override
    public final i3.a_2 h(i_2 strategy) {
        return (AppRequestOptions) super.h(strategy);
    }

    @Override
    public final i3.a_2 d(Class cls) {
        return (AppRequestOptions) super.d(cls);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Returns what c_6 returns, so clone and c_6 behave the same.
        return (AppRequestOptions) super.c_6();
    }
}
