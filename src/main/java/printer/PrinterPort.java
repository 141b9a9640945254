/*
 * Declares the operations a transport must provide: opening, writing bytes and closing.
 */
package printer;

public abstract interface PrinterPort
{
  public abstract int writeBytes(byte[] data);
  
  public abstract void close();
  
  public abstract boolean openPort();
}
