/*
 * Mutable record of a device name, uuid and boolean status, held in public fields with no methods.
 */
package com.brireren.mediarender;

public class DeviceInfo {
	/**
	 * String fields start as empty strings rather than null.
	 */
	public String dev_name = "";
	public String uuid = "";
	public boolean status = false;
}
