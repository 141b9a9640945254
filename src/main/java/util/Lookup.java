package util;

import v1.I_2;
import v1.b0_2;

public final class Lookup {
    public final I_2 delegate;
    public final int[] indices;


    // Every variant initialises the same state.
    public Lookup(b0_2 source, int[] indices, int variant) {
        this.delegate = I_2.k(source);
        this.indices = indices;
    }

}
