/*
 * Immutable holder for two values. Only the first has a getter here, and ApkUtil returns the block
 * together with its offset in one.
 */
package com.talnerix.pubsdk.lvan.gnpub.mtwalle;

/**
 * Two values handed back together.
 */
public final class Pair<A, B> {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }
}
