// Stand-in for the FTD2xx Java library: a device is a file.
package com.ftdichip.ftd2xx;

public class FTD2xxException extends Exception {
	
	public FTD2xxException(String message) {
		super(message);
	}
}
