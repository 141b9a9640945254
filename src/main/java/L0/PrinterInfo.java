/*
 * Three int properties of a printer: chunk size, size and width.
 */
package L0;

public interface PrinterInfo {
    int getChunkSize();

    int getSize();

    int getWidth();
}
