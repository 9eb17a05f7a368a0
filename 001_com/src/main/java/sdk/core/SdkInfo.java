/*
 * Holds the SDK version string as a compile-time constant.
 */
package sdk.core;

/**
 * sdk 相关信息
 */
public class SdkInfo implements SdkComponent {

    public static final String VERSION = "1.5.5";
}
