/*
 * Combines accent (dead) keys with the key that follows, keeping the accent between calls in
 * pendingDeadKey, where 0 means none.
 */
package util;

import android.view.KeyCharacterMap;

public final class DeadKeyState {
    public int pendingDeadKey;

    public DeadKeyState(int state) {
        pendingDeadKey = state;
    }

    public DeadKeyState() {
        pendingDeadKey = 0;
    }

    public Character combine(int key) {
        char character = (char) key;
        if ((0x80000000 & key) != 0) {  // high bit set meaning it is a "dead key" accent character
            int realKey = key & 0x7fffffff;
            if (pendingDeadKey != 0) {
                // Two dead keys in a row merge through getDeadChar. When they do not combine it
                // returns 0, which clears the pending accent.
                pendingDeadKey = KeyCharacterMap.getDeadChar(pendingDeadKey, realKey);
            } else {
                pendingDeadKey = realKey;
            }
        } else {                             // normal key typed (possibly accented with pendingDeadKey)
            if (pendingDeadKey != 0) {
                int combinedChar = KeyCharacterMap.getDeadChar(pendingDeadKey, key);
                // A 0 result means no combination, so the plain character is returned and the
                // accent is still dropped.
                if (combinedChar > 0) {
                    character = (char) combinedChar;
                }
                pendingDeadKey = 0;
            }
        }
        return character;
    }
}
