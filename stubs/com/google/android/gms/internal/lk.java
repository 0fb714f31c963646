/*
 * Stand-in for a Play Services internal class whose b() ll's run() calls. No job reaches it.
 */
package com.google.android.gms.internal;

class lk {
    void b() {
    }
}
