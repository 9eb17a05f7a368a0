package sdk.core;

/**
 * Marks the classes that make up the passport SDK.
 */
public interface SdkComponent {
}
