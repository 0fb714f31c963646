/*
 * Stand-in for a Play Services internal class whose b() ll's run() calls. Nothing in the app calls it.
 */
package com.google.android.gms.internal;

class lk {
    void b() {
    }
}
