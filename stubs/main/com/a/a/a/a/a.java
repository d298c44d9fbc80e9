package com.a.a.a.a;

/**
 * Stand-in for an ad SDK helper that is not available. It shows no ads; its only member is the
 * release call MainActivity makes in onDestroy, and with no ad loaded there is nothing to free.
 */
public class a {

    /**
     * Releases the helper. No ad is ever loaded, so nothing is held.
     */
    public void a() {
    }
}
