// Stand-in for the FTD2xx Java library: a device is a file.
// A file has no line settings, so they are accepted and nothing more.
package com.ftdichip.ftd2xx;

public class Port {
	
	public void setBaudRate(long baudRate) {
	}
	
	public void setDataCharacteristics(DataBits dataBits, StopBits stopBits, Parity parity) {
	}
}
