// Stand-in for the FTD2xx Java library: a device is a file.
// open() creates or empties the file, and write() appends to it until close().
package com.ftdichip.ftd2xx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Device {
	
	private final File file;
	private FileOutputStream out;
	
	Device(File file) {
		this.file = file;
	}
	
	public void open() throws FTD2xxException {
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			throw new FTD2xxException(e.toString());
		}
	}
	
	public Port getPort() {
		return new Port();
	}
	
	public void write(byte[] bytes) throws FTD2xxException {
		try {
			handle().write(bytes);
		} catch (IOException e) {
			throw new FTD2xxException(e.toString());
		}
	}
	
	public void close() throws FTD2xxException {
		try {
			handle().close();
			out = null;
		} catch (IOException e) {
			throw new FTD2xxException(e.toString());
		}
	}
	
	private FileOutputStream handle() throws FTD2xxException {
		if (out == null) {
			throw new FTD2xxException(file + " is not open");
		}
		return out;
	}
}
