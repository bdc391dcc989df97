package net.renroria.mobile.android.common.model;

/**
 * Two values held together, e.g. a host and its port.
 */
public class Pair<L, R> {
    public final L left;
    public final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }
}
