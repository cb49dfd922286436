// Stand-in for com.siptv.jni (the portal library's native helper, not served): only the constructor the app calls.
package com.siptv.jni;

public class SiptvJni {
    public SiptvJni() {
    }
}
