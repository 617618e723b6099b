// Stand-in for the FTD2xx Java library: a device is a file.
package com.ftdichip.ftd2xx;

public enum StopBits {
	STOP_BITS_2
}
