// Stand-in for ExpandableTextView (com.ctetin.expandabletextviewlibrary, JitPack only): expanded or collapsed.
package com.ctetin.expandabletextviewlibrary.app;

/**
 * No constants here, unlike the library's enum.
 */
public enum StatusType {
}
