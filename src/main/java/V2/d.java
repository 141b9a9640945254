package V2;

import kotlin.coroutines.Continuation;

public interface d {
    /**
     * Returns a value or COROUTINE_SUSPENDED. If it suspends, completion is resumed later.
     */
    Object o(e_2 collector, Continuation completion);
}
