package com.selbelia.mpImSdk;

public final class R {

    private R() {
    }

}
