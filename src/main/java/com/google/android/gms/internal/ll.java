/*
 * Runnable whose run() calls b() on the lk instance passed in.
 */
package com.google.android.gms.internal;

class ll implements Runnable {
    final lk a;

    ll(lk owner) {
        this.a = owner;
    }

    public void run() {
        this.a.b();
    }
}
