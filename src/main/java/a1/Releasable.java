/*
 * One method, release, for giving up whatever the implementing class holds.
 */
package a1;

public interface Releasable {
    void release();
}
