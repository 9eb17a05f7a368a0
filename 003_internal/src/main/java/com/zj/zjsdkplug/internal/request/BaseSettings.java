/*
 * Base settings type holding a single enabled switch, true unless changed.
 */
package com.zj.zjsdkplug.internal.request;

public class BaseSettings {
	
	public boolean enabled = true;
}
