package util;

import P.ParsableByteArray;

/**
 * Tagged node that holds its ParsableByteArray payload by reference as given.
 */
public final class Leaf extends Node {
    public final ParsableByteArray payload;

    public Leaf(int type, ParsableByteArray data) {
        super(type);
        payload = data;
    }


}
