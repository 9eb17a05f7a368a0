// Stand-in for ExpandableTextView (com.ctetin.expandabletextviewlibrary, JitPack only; the tree holds only its
// model classes): the kind of a link in the text.
package com.ctetin.expandabletextviewlibrary.app;

/**
 * No constants here, unlike the library's enum of link kinds.
 */
public enum LinkType {
}
