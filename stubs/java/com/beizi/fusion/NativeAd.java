// Stand-in for the BeiZi ad SDK native ad (com.beizi.fusion.NativeAd); the app only declares a field of
// this type.
package com.beizi.fusion;

public class NativeAd {
}
