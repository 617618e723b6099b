// Stand-in for the FTD2xx Java library: a device is a file.
// The attached devices are the files named in the system property ftd2xx.devices, separated by commas.
package com.ftdichip.ftd2xx;

import java.io.File;
import java.util.Arrays;

public class Service {
	
	public static Device[] listDevices() throws FTD2xxException {
		String names = System.getProperty("ftd2xx.devices", "");
		if (names.isEmpty()) {
			return new Device[0];
		}
		return Arrays.stream(names.split(",")).map(name -> new Device(new File(name))).toArray(Device[]::new);
	}
	
	public static Device[] listDevicesByType(DeviceType type) throws FTD2xxException {
		// The type is ignored, unlike the library.
		return listDevices();
	}
}
