// Stand-in for AutoLinkTextView (com.luseen.autolinklibrary, not on Maven Central): the kinds of link it finds.
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    MODE_URL
}
