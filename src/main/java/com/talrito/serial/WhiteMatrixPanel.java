/*
 * Streams grayscale frames to an LED matrix through an FTDI device: the constructor builds one
 * packet (9 header bytes, then one byte per pixel), opens the device at 4,000,000 baud with 8 data
 * bits, 2 stop bits and no parity, then starts a thread that writes the whole packet every 20 ms.
 * set fills the pixel bytes from a Processing image and clear zeroes them. Both share the object
 * lock with sendBytes, so a write never sees a half-filled frame.
 */
package com.talrito.serial;

import com.ftdichip.ftd2xx.DataBits;
import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.DeviceType;
import com.ftdichip.ftd2xx.FTD2xxException;
import com.ftdichip.ftd2xx.Parity;
import com.ftdichip.ftd2xx.Port;
import com.ftdichip.ftd2xx.Service;
import com.ftdichip.ftd2xx.StopBits;

import processing.core.PApplet;
import processing.core.PImage;

public class WhiteMatrixPanel extends Thread {

	private Device dev;
	private final int HEADER_LEN = 9;
	private int LEN;
	private byte[] packet;
	
	private int w, h, np;
	
	private volatile boolean running;
	private final long SLEEP_TIME = 20;
	
	private static Device[] devices;
	/**
	 * The device list is fetched by the first constructor call and reused by every later instance.
	 */
	private static boolean hasDevices;
	
	public WhiteMatrixPanel(int portIndex, int width, int height) {
		
		w = width;
		h = height;
		np = w * h;
		LEN = np + HEADER_LEN;
		packet = new byte[LEN];
		packet[0] = (byte) 0xFF;
		packet[3] = 0x01;
		
		try {
			
			if (!hasDevices) {
				devices = Service.listDevicesByType(DeviceType.FT_DEVICE_UNKNOWN);
				hasDevices = true;
			}
			
			int numDevices = devices.length;
			// A negative portIndex throws on the array read and is caught by the outer handler,
			// leaving dev null so sendBytes writes nothing.
			if (numDevices > 0 && portIndex < numDevices) {
				this.dev = devices[portIndex];
				try {
					this.dev.open();
					Port port = dev.getPort();
					port.setBaudRate(4000000L);
					port.setDataCharacteristics(DataBits.DATA_BITS_8, StopBits.STOP_BITS_2, Parity.NONE);
					
					running = true;
					new Thread(this).start();
					
				} catch (Exception e) {
					System.out.println("caught:");
					e.printStackTrace();
				}
			}
		} catch (FTD2xxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns an empty array if the listing fails.
	 */
	public static Device[] list() {
		Device[] list = new Device[0];
		try {
			list = Service.listDevices();
		} catch (FTD2xxException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public void run() {
		
		while (running) {
			sendBytes();
			try {
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public synchronized void clear() {
		for (int i = 0; i < np; i++) {
			packet[i + HEADER_LEN] = 0;
		}
	}
	
	public synchronized void sendBytes() {
		
		if (dev != null) {
			try {
				this.dev.write(packet);
			} catch (FTD2xxException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A size mismatch only warns; the constrain below keeps reads inside smaller images.
	 */
	public synchronized void set(PImage buffer) {
		
		if (buffer.width != w || buffer.height != h) { //just in case you chose not to adhere to dimensions of buffer 
			System.err.println("Supplied image is " + buffer.width + "x" + buffer.height + " but you've setup the panel to be " + w + "x" + h + "." + " Please adjust dimensions accordingly");
		}
		
		for (int i=0; i<np; i++) {
			int mx = i % w;
			int my = i / w;
			int idx = pointToIndex(mx, my, w);
			idx = PApplet.constrain(idx, 0, buffer.pixels.length-1);
			// panel is rotated relative to the image
			int index = pointToIndex(my, w-1-mx, h);
			// Capped at 254 so no pixel byte equals 0xFF, the value in packet[0].
			packet[index + HEADER_LEN] = (byte) (PApplet.min(average(buffer.pixels[idx]), 254));
		}
	}
	
	static public int average(int rgb) {
		  int r = (rgb >> 16) & 0xFF;
		  int g = (rgb >> 8) & 0xFF;
		  int b = (rgb >> 0) & 0xFF;
		  return (r + g + b) / 3;
	}

	static public int lumma(int rgb) { //weighted luminance
		  int r = (rgb >> 16) & 0xFF;
		  int g = (rgb >> 8) & 0xFF;
		  int b = (rgb >> 0) & 0xFF;
		  return (int) (r*.299 + g*.587 + b*.114);
	}
	
	static final public int pointToIndex(int x, int y, int w) {
		return y * w + x;
	}
	
	/**
	 * The writer loop stops at its next check of running.
	 */
	public void close() {
		running = false;
		if (dev != null) {
			try {
				this.dev.close();
			} catch (FTD2xxException e) {
				e.printStackTrace();
			}
		}
	}
}
