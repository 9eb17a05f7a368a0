// Stand-in for AutoLinkTextView (com.luseen.autolinklibrary, not on Maven Central): told which link was tapped.
package com.luseen.autolinklibrary;

public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
