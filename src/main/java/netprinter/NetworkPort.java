/*
 * Opens a TCP connection with a connect timeout, writes raw bytes to it and reports connection
 * state to handler. ip, port and handler must be set before openPort, which uses them directly.
 * state starts at 0, so the first openPort closes before connecting.
 */
package netprinter;

import logging.Logger;
import printer.PrinterPort;

import android.os.Handler;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * PrinterPort over a TCP socket, the network twin of UsbPort. Every state change is posted to
 * handler as a message whose what is the state code (101, 102 or 103).
 */
public final class NetworkPort implements PrinterPort {
    public String ip;
    public int port;
    public Handler handler;
    public Socket socket;
    public OutputStream outputStream;

    // 101: opened, 102: open failed, 103: closed
    public int state;

    @Override
    public final boolean openPort() {
        Logger.info("NetPrinter", "open " + this.ip + ":" + this.port);
        // Any state other than closed, including the initial 0, closes the old socket first. A
        // first call therefore posts 103 and then, on success, 101.
        if (this.state != 103) {
            close();
        }
        try {
            this.socket = new Socket();
            // connect waits at most 4000 ms; a timeout, a refused connection or an unresolved host
            // ends up in the catch.
            this.socket.connect(new InetSocketAddress(this.ip, this.port), 4000);
            this.outputStream = this.socket.getOutputStream();
        } catch (Exception e) {
            Logger.error("NetPrinter", "open failed: " + e);
            // State 102 is set before close() so that close() keeps it instead of reporting 103.
            setState(102);
            close();
            return false;
        }
        setState(101);
        return true;
    }

    @Override
    public final void close() {
        // Closing the socket also closes its output stream, so outputStream only needs to be
        // dropped below.
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (Exception e) {
            Logger.error("NetPrinter", "close failed: " + e);
        }
        this.socket = null;
        this.outputStream = null;
        // A failed open keeps 102 here. The next openPort sees 102, calls close, which leaves 102
        // in place, so no 103 is posted between the two attempts.
        if (this.state != 102) {
            setState(103);
        }
    }

    // A message is posted only when the value actually changes.
    public final synchronized void setState(int state) {
        if (this.state != state) {
            this.state = state;
            this.handler.obtainMessage(state).sendToTarget();
        }
    }

    @Override
    public final int writeBytes(byte[] data) {
        // Returns -1 when not connected or on any write error, and otherwise the full length,
        // since write either sends every byte or throws.
        if (this.outputStream == null) {
            Logger.error("NetPrinter", "write failed: not connected");
            return -1;
        }
        try {
            this.outputStream.write(data);
            this.outputStream.flush();
            return data.length;
        } catch (Exception e) {
            Logger.error("NetPrinter", "write failed: " + e);
            return -1;
        }
    }
}
