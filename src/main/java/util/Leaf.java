package util;

import P.v_2;

/**
 * Tagged node that holds its v_2 payload by reference as given.
 */
public final class Leaf extends Node {
    public final v_2 payload;

    public Leaf(int type, v_2 data) {
        super(type);
        payload = data;
    }


}
