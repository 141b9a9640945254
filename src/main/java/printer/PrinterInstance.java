/*
 * Sends output to a printer 576 dots wide through one shared static port that initWifi or initUsb
 * sets up, openConnection opens and closePrinter closes. Each printing method builds a byte array
 * and hands it to sendBytes, which writes it to the port and splits USB data into 16384-byte
 * chunks. The byte array holds a three-byte control command, text encoded as GB18030, or a bitmap
 * turned into framed rows of one-bit-per-pixel bytes. The static instance and port fields are the
 * shared state, so an init call must come first: every send fails with -1 while port is null.
 */
package printer;

import util.BitOps;

import netprinter.NetworkPort;
import logging.Logger;
import usbprinter.UsbPort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public final class PrinterInstance{

	/**
	 * Both init methods set this to 576, but the image methods use the literal 576 and do not read
	 * this field.
	 */
	public int paperWidth;

	/**
	 * Cleared when opening fails or the printer is closed, so the next init call builds a new
	 * instance and replaces port.
	 */
	public static PrinterInstance instance = null;
	public static PrinterPort port = null;

	/**
	 * init printer of WiFi
	 * @param ipString WiFi IP
	 * @param port printer port
	 * @param workThreadHandler handler
	 * @return the printer instance
	 */
	public synchronized static PrinterInstance initWifi(String ipString, int port,
                                                        Handler workThreadHandler) {
		// Only a call made while instance is null sets up the port; later calls return the
		// existing instance and ignore their arguments, so closePrinter must run before switching
		// to another address.
		if (instance == null)
		{
			instance = new PrinterInstance();
	        instance.paperWidth = 576;
			NetworkPort networkPort = new NetworkPort();

			networkPort.ip = ipString;
			networkPort.port = port;
			networkPort.handler = workThreadHandler;
			networkPort.state = 103;

			PrinterInstance.port = networkPort;
		}
		return instance;
	}

	/**
	 * init printer of USB
	 * @param context context
	 * @param device usb device
	 * @param workThreadHandler handler
	 * @return the printer instance
	 */
	public synchronized static PrinterInstance initUsb(Context context,
			UsbDevice device,Handler workThreadHandler) {

		// As in initWifi, the arguments take effect only when no instance exists; the USB manager
		// is fetched from the given context.
		if(instance == null){
			instance = new PrinterInstance();
			instance.paperWidth = 576;
			UsbPort usbPort = new UsbPort();
			usbPort.context = context;
			usbPort.usbManager = (UsbManager) context
					.getSystemService(Context.USB_SERVICE);
			usbPort.usbDevice = device;
			usbPort.handler = workThreadHandler;
			usbPort.state = 103;

			PrinterInstance.port = usbPort;
		}

		return instance;
	}


	public static boolean openConnection()
	{
		Logger.debug("PrinterInstance", "yxz at PrinterInstance.java openConnection()  ----begin");
		if (port == null)
		{
			Logger.error("PrinterInstance", "yxz at PrinterInstance.java openConnection() no init the printer and myPrinterPort is null");
			return false;
		}
		boolean rel = port.openPort();
	    if (!rel) {
	      // A failed open drops the instance but keeps port, so openConnection can be retried on
	      // the same port, or an init call can rebuild both.
	      instance = null;
	    }
		Logger.error("PrinterInstance", "yxz at PrinterInstance.java openConnection() ----end");
		return rel;
	}

	public static void closePrinter() {
		if(port == null){
			Logger.error("printer", "close failed! myPrinterPort is null");
		} else {
            port.close();
        }
		// port is not cleared, so later sends still reach the closed port object until an init
		// call replaces it.
		instance = null;
	}

	/**
	 * Builds two command bytes chosen by command (0 feed, 1 print and feed lines, 4 cut, 11
	 * spacing, 13 alignment) followed by number as the third byte.
	 */
	public static void sendControlCommand(int command, int number) {
		byte[] rel = new byte[3];
		// A command not listed here leaves the first two bytes zero and still sends all three
		// bytes.
		switch (command) {
			case 0: {
				// feed paper
				rel[0] = 0x1b;
				rel[1] = 0x4a;
				break;
			}
			case 13: {
				// alignment, 0..2
				rel[0] = 0x1b;
				rel[1] = 0x61;
				// Alignment values outside 0 to 2 fall back to 0.
				if (number > 2 || number < 0) {
					number = 0;
				}
				break;
			}
			case 4: {
				// cut paper
				rel[0] = 0x1d;
				rel[1] = 0x56;
				break;
			}
			case 11: {
				// character spacing
				rel[0] = 0x1b;
				rel[1] = 0x20;
				break;
			}
			case 1: {
				// print and feed lines
				rel[0] = 0x1b;
				rel[1] = 0x64;
				break;
			}
		}

		// Only the low eight bits of number survive the cast, so 300 is sent as 44.
		rel[2] = (byte) number;
		sendBytes(rel);
	}

	/**
	 * Returns the count of bytes sent, or -1 when no port is set, -2 for null or empty data, and
	 * -3 when a port write returns a negative result.
	 */
	public static int sendBytes(byte[] srcData)
	{
		Logger.debug("PrinterInstance", "yxz at PrinterInstance.java sendBytesData() -------begin");
		if (port == null) {
			Logger.error("PrinterInstance", "yxz at PrinterInstance.java sendBytesData() sendBytesData failed! myPrinterPort is null");
			return -1;
		}
		if ((srcData == null) || (srcData.length == 0)) {
			Logger.error("PrinterInstance", "yxz at PrinterInstance.java sendBytesData() sendBytesData failed! srcData is null or srcData has no srcData!");
			return -2;
		}
		if ((port instanceof UsbPort))
		{
			// USB data is written in chunks of 16384 bytes
			int loops = srcData.length / 16384;

			byte[] tempData = new byte[16384];
			// Example: 40000 bytes gives loops = 2, two full chunks and a 7232-byte remainder;
			// 32768 bytes gives a zero-length remainder that is still written.
			byte[] lastData = new byte[srcData.length - loops * 16384];
			if (loops >= 1) {
				for (int i = 0; i <= loops-1; i++) {
					// tempData is reused, so each full chunk overwrites the previous one before it
					// is written.
					System.arraycopy(srcData, i * 16384, tempData, 0, 16384);
					if (port.writeBytes(tempData) < 0) {
						Logger.error("PrinterInstance", "yxz at PrinterInstance.java sendBytesData() sendBytesData failed! USBPort 第" + i + "包发送失败");
						return -3;
					}
					try {
						// A 5 ms pause follows each full chunk; an interrupt is only printed, and
						// the loop carries on.
						Thread.sleep(5);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			  	System.arraycopy(srcData, loops * 16384, lastData, 0, srcData.length - loops * 16384);

				int rel = port.writeBytes(lastData);
				if (rel < 0) {
					Logger.error("PrinterInstance", "yxz at PrinterInstance.java sendBytesData() sendBytesData failed! USBPort 第" + loops + "包发送失败");
					return -3;
				}
			} else {
				// Data shorter than one chunk goes out in a single write.
				int rel = port.writeBytes(srcData);
				if (rel < 0) {
					Logger.error("PrinterInstance", "yxz at PrinterInstance.java sendBytesData() sendBytesData failed! USBPort 第" + loops + "包发送失败");
					return -3;
				}
			}
		}
		else
		{
			// Ports other than USB get the whole array in one write.
			int rel = port.writeBytes(srcData);
			if (rel < 0) {
				Logger.error("PrinterInstance", "yxz at PrinterInstance.java sendBytesData() sendBytesData failed! BluetoothPort|WifiPort发送失败");
				return -3;
			}
		}
		Logger.debug("PrinterInstance", "yxz at PrinterInstance.java sendBytesData() sendBytesData success!");
		Logger.debug("PrinterInstance", "yxz at PrinterInstance.java sendBytesData() -------end");
		return srcData.length;
	}

	public static void printString(String text)
	{
		byte[] rel;
		// If the runtime lacks this charset, the exception handler falls back to the platform
		// default encoding.
		String printerCode = "gb18030";

		try {
			if ((printerCode != null) && (!printerCode.equals(""))) {
				rel = text.getBytes(printerCode);
			} else {
				rel = text.getBytes("gbk");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			rel = text.getBytes();
		}
		sendBytes(rel);
    }

	/**
	 * print image in image mode, pixels darker than the gray threshold are printed
	 * @param bitmap bitmap to print
	 */
	public static void printImageWithThreshold(Bitmap bitmap)
	{
		Logger.debug("PrinterInstance", "yxz at PrinterInstance.java printImage(Bitmap bitmap, PAlign alignType, int left, int level) ----begin");
		Logger.debug("Utils", "yxz at Utils.java originalBmpToPrintByte() ----begin");

		// A pixel prints when its luminance 0.299R + 0.587G + 0.114B is below this value, so
		// (100,100,100) prints and (200,200,200) does not.
		final float threshold = 128;

		int alignType;
		int left;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// The value from BitOps.ordinal picks the alignment: 0 puts the image at the left edge, 1
		// centres it, 2 right-aligns it, and any other value falls back to the left edge.
		alignType = BitOps.ordinal(2);
		switch (alignType) {
		case 1:
			left = (576 - width) / 2;
			// The offset is rounded to a whole byte because padding is sent as zero bytes;
			// centring a 100-pixel image gives (576 - 100) / 2 = 238, rounded to 232.
			if (left % 8 != 0) {
				left = left / 8;
				left = left * 8;
			}
			break;
		case 2:
			left = 576 - width;
			if (left % 8 != 0) {
				left = left / 8;
				left = left * 8;
			}
			break;
		case 0:
			left = 0;
			break;
		default:
			left = 0;
		}

		int wBytes;
		int wlBytes;
		int bitmaplBytes;
		// wBytes is the row width in bytes, rounded up: 100 pixels need 13 bytes, and the last one
		// is only half used.
		int mod = width % 8;
		if (mod != 0) {
			wBytes = width / 8 + 1;
		} else {
			wBytes = width / 8;
		}
        Logger.debug("Utils", "yxz at Utils.java originalBmpToPrintByte()" +
				" 图片数据每点行有多少个字节：" + wBytes);

		mod = left % 8;
		if (mod != 0) {
			wlBytes = left / 8 + 1;
		} else {
			wlBytes = left / 8;
		}

		bitmaplBytes = wBytes + wlBytes;
		mod = width % 8;

		// Each row takes 4 framing bytes plus padding and pixel bytes; a centred 100-pixel image
		// gives 4 + 29 + 13 = 46 bytes per row.
		int rp = 4 + bitmaplBytes;

		byte[] dataA = new byte[rp * height];

		byte[] pmask = new byte[8];

		int count = 0;
		try {
			for (int i = 0; i < height; i++) {
				byte[] data = new byte[wBytes];

				for (int j = 0; j < width / 8; j++) {
					for (int k = 0; k < 8; k++) {
						int c = j * 8 + k;

						int pixelColor = bitmap.getPixel(c, i);
						int red = Color.red(pixelColor);
						int green = Color.green(pixelColor);
						int blue = Color.blue(pixelColor);
						int s = (int) (blue * 0.114 + (green * 0.587 + red * 0.299));
						byte flag = s < threshold ? (byte) 0x01 : (byte) 0x00;
						pmask[k] = flag;
					}
					// Pixels are packed most significant bit first, so the leftmost of each group
					// of eight lands in bit 7.
					data[j] = (byte) (pmask[0] * 128 + pmask[1] * 64 + pmask[2] * 32
							+ pmask[3] * 16 + pmask[4] * 8 + pmask[5] * 4
							+ pmask[6] * 2 + pmask[7]);
				}

				if (mod > 0) {
					// A fresh mask clears the bits past mod; with width 100 the last four pixels
					// fill bits 7 to 4 and bits 3 to 0 stay zero.
					pmask = new byte[8];
					for (int j = 0; j < mod; j++) {
						int c = width - (mod - j);
						int pixelColor = bitmap.getPixel(c, i);
						int red = Color.red(pixelColor);
						int green = Color.green(pixelColor);
						int blue = Color.blue(pixelColor);
						int s = (int) (blue * 0.114 + (green * 0.587 + red * 0.299));
						byte flag = s < threshold ? (byte) 0x01 : (byte) 0x00;
						pmask[j] = flag;

					}
					data[data.length - 1] = (byte) (pmask[0] * 128 + pmask[1] * 64 + pmask[2] * 32
							+ pmask[3] * 16 + pmask[4] * 8 + pmask[5] * 4 + pmask[6] * 2 + pmask[7]);
				}

				// count points at the last byte written, so only the first row writes without
				// pre-incrementing and rows sit back to back with no gaps.
				if (i != 0) {
					dataA[(++count)] = 22;
				} else {
					dataA[count] = 22;
				}

				// Each row starts with the byte 22 and this count of padding plus pixel bytes, and
				// ends with the two bytes 21 and 1.
				dataA[(++count)] = (byte) bitmaplBytes;

				// These zero bytes shift the image right by left pixels.
				for (int k = 0; k < left / 8; k++) {
					dataA[(++count)] = 0;
				}

				for (int t = 0; t < data.length; t++) {
					dataA[(++count)] = data[t];
				}
				dataA[(++count)] = 21;
				dataA[(++count)] = 1;
			}
		} catch (Exception ex) {
			// An exception while reading pixels is logged and passed on, so the partly filled
			// buffer is never sent.
			Log.e("Utils", ex.toString());
			throw ex;
		}
		Logger.debug("Utils", "yxz at Utils.java originalBmpToPrintByte() length:" + dataA.length);
		Logger.debug("Utils", "yxz at Utils.java originalBmpToPrintByte() ----end");
		// The whole image goes out in one sendBytes call, which splits it into chunks on USB
		// ports.
		sendBytes(dataA);
		Logger.debug("PrinterInstance", "yxz at PrinterInstance.java printImage(Bitmap bitmap, PAlign alignType, int left, int level) ----end");
	}

	/**
	 * print image in image mode, every pixel that is not pure white is printed
	 * @param bitmap bitmap to print
	 */
	public static void printImage(Bitmap bitmap) {
		int alignType, left;

		// Same alignment rules as printImageWithThreshold, with the selector taken from
		// BitOps.ordinal(4).
		alignType = BitOps.ordinal(4);
		switch (alignType) {
			case 0:
				left = 0;
				break;
			case 1:
				left = (576 - bitmap.getWidth()) / 2;
				if (left % 8 != 0) {
					left = left / 8;
					left = left * 8;
				}
				break;
			case 2:
				left = 576 - bitmap.getWidth();
				if (left % 8 != 0) {
					left = left / 8;
					left = left * 8;
				}
				break;

			default: {
				left = 0;
			}
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int pixel;
		int wBytes, wlBytes, bitmaplBytes;
		int mod = bitmap.getWidth() % 8;
		if (mod != 0) {
			wBytes = width / 8 + 1;
		} else {
			wBytes = width / 8;
		}
		Logger.log("wBytes " + wBytes);

		mod = left % 8;
		if (mod != 0) {
			wlBytes = left / 8 + 1;
		} else {
			wlBytes = left / 8;
		}

		bitmaplBytes = wlBytes + wBytes;

		mod = bitmap.getWidth() % 8;

		int rp = 4 + bitmaplBytes;
		// The buffer layout matches printImageWithThreshold: one framed row of rp bytes for each
		// pixel row.
		byte[] dataA = new byte[rp * height];
		int[] value = new int[8];
		int count = 0;

		Logger.log("+++++++++++++++ Total Bytes: " + rp * height);
		for (int i = 0; i < height; i++) // 横向循环
		{
			byte[] data = new byte[wBytes];

			for (int j = 0; j < width / 8; j++)
			{

				for (int k = 0; k < 8; k++) {
					// Every colour but opaque white prints as a dot, transparent pixels included.
					if (bitmap.getPixel(j * 8 + k, i) == Color.WHITE) {
						value[k] = 0;
					} else
						value[k] = 1;
					pixel = bitmap.getPixel(j * 8 + k, i);

				}

				// Pixels are compared by exact colour value, so near-white colours still print;
				// eight flags become one byte with the leftmost pixel in bit 7.
				data[j] = (byte) (value[0] * 128 + value[1] * 64 + value[2] * 32
						+ value[3] * 16 + value[4] * 8 + value[5] * 4
						+ value[6] * 2 + value[7]);

			}

			// remaining pixels of the row that do not fill a whole byte
			if (mod > 0) {
				// The trailing mod pixels add powers of two from bit 7 down, the same layout as a
				// full byte: with mod 3 and all three dark, s = 128 + 64 + 32 = 224.
				double s = 0;
				int n = 0;
				for (int j = 0; j < mod; j++) {
					if (bitmap.getPixel(bitmap.getWidth() - mod + j, i) == Color.WHITE) {
						n = 0 * (int) Math.pow(2, 7 - j);
					} else
						n = 1 * (int) Math.pow(2, 7 - j);

					s = s + n;
				}

				n = (int) s;
				data[wBytes - 1] = (byte) n;
			}

			// Row framing and the stepping of count match printImageWithThreshold.
			if (i != 0) {
				dataA[++count] = 22;
			} else {
				dataA[count] = 22;
			}

			dataA[++count] = (byte) bitmaplBytes;

			for (int k = 0; k < left / 8; k++) {
				dataA[++count] = 0;
			}

			for (int t = 0; t < data.length; t++) {
				dataA[++count] = data[t];
			}
			dataA[++count] = 21;
			dataA[++count] = 1;

		}
		sendBytes(dataA);
	}
}
