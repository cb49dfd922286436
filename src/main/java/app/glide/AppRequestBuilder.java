/*
 * Glide request builder whose overrides keep chained calls typed as AppRequestBuilder. Most
 * methods call the superclass method of the same name and cast its result, so the casts hold only
 * while the superclass returns an AppRequestBuilder. A few differ: N writes transition options
 * straight into field I, K, J and L store a model in J and set L, r forwards to q, and a, c_6 and
 * clone route to E_2 or F_2.
 */
package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;

import i3.d;

import com.bumptech.glide.load.Option;

import s2.l_2;

import z2.i_2;

import com.bumptech.glide.load.Key;

public final class AppRequestBuilder<TranscodeType> extends g_2 {
    public AppRequestBuilder(c_2 glide, h_2 requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> i(int placeholderResId) {
        return (AppRequestBuilder) super.i(placeholderResId);
    }

    @Override
    public final g_2 N(b3.c_2 transitionOptions) {
        // The superclass method is skipped and the field is set directly; the same builder is
        // returned.
        this.I = transitionOptions;
        return this;
    }

    @Override
    public final g_2 D(d listener) {
        super.D(listener);
        return this;
    }

    public final AppRequestBuilder<TranscodeType> I(d<TranscodeType> requestListener) {
        return (AppRequestBuilder) super.I(requestListener);
    }

    @Override
    public final g_2 E_2(i3.a_2 appRequestOptions) {
        return (AppRequestBuilder) super.E_2(appRequestOptions);
    }

    /**
     * Goes to the superclass's E_2, not its a, so a and E_2 give the same result.
     */
    @Override
    public final i3.a_2 a(i3.a_2 appRequestOptions) {
        return (AppRequestBuilder) super.E_2(appRequestOptions);
    }

    @Override
    public final i3.a_2 c_6() {
        // Routed to the superclass's F_2, the same call that F_2 and clone make.
        return (AppRequestBuilder) super.F_2();
    }

    @Override
    public final i3.a_2 g() {
        return (AppRequestBuilder) super.g();
    }

    /**
     * Square override: r(100) becomes q(100, 100), and the returned value is dropped.
     */
    @Override
    public final void r(int size) {
        q(size, size);
    }

    @Override
    public final i3.a_2 m() {
        return (AppRequestBuilder) super.m();
    }

    @Override
    public final i3.a_2 o() {
        return (AppRequestBuilder) super.o();
    }

    @Override
    public final i3.a_2 n() {
        return (AppRequestBuilder) super.n();
    }

    @Override
    public final i3.a_2 q(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder) super.q(overrideWidth, overrideHeight);
    }

    @Override
    public final i3.a_2 j(Drawable placeholderDrawable) {
        return (AppRequestBuilder) super.j(placeholderDrawable);
    }

    @Override
    public final i3.a_2 s(int errorResId) {
        return (AppRequestBuilder) super.s(errorResId);
    }

    @Override
    public final i3.a_2 t(Drawable errorDrawable) {
        return (AppRequestBuilder) super.t(errorDrawable);
    }

    @Override
    public final i3.a_2 u() {
        return (AppRequestBuilder) super.u();
    }

    @Override
    public final i3.a_2 f(l_2 diskCacheStrategy) {
        return (AppRequestBuilder) super.f(diskCacheStrategy);
    }

    @Override
    public final i3.a_2 x(Key signature) {
        return (AppRequestBuilder) super.x(signature);
    }

    public final <Y> AppRequestBuilder<TranscodeType> w(Option<Y> option, Y value) {
        return (AppRequestBuilder) super.w(option, value);
    }

    @Override
    public final i3.a_2 h(i_2 strategy) {
        return (AppRequestBuilder) super.h(strategy);
    }

    @Override
    public final i3.a_2 d(Class cls) {
        return (AppRequestBuilder) super.d(cls);
    }

    @Override
    public final i3.a_2 y() {
        return (AppRequestBuilder) super.y();
    }

    @Override
    public final i3.a_2 C() {
        return (AppRequestBuilder) super.C();
    }

    @Override
    public final g_2 F_2() {
        return (AppRequestBuilder) super.F_2();
    }

    @Override
    public final g_2 K(String string) {
        // Any model set earlier by K, J or L is replaced, and L is set to true with it.
        this.J = string;
        this.L = true;
        return this;
    }

    @Override
    public final g_2 J(Uri uri) {
        this.J = uri;
        this.L = true;
        return this;
    }

    @Override
    public final g_2 L(n2.a_2 model) {
        this.J = model;
        this.L = true;
        return this;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Returns whatever F_2 returns.
        return (AppRequestBuilder) super.F_2();
    }
}
