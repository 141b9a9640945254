package V2;

import kotlin.coroutines.Continuation;

public interface e_2 {
    /**
     * Takes one value. If the call suspends, completion resumes the caller.
     */
    Object a(Object value, Continuation completion);
}
