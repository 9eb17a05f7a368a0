package com.zj.zjsdkplug.internal.domain;

import java.util.ArrayList;
import java.util.List;

/** Splits a comma-separated address list from the platform config into its non-blank entries. */
public class DomainParser {
    public static List<String> parse(String list) {
        List<String> out = new ArrayList<>();
        if (list != null) {
            for (String part : list.split(",")) {
                String d = part.trim();
                if (!d.isEmpty()) {
                    // Blanks are dropped, and only one trailing slash is cut: " a.com/ ,, b.com"
                    // gives [a.com, b.com], and "x//" gives "x/".
                    out.add(d.endsWith("/") ? d.substring(0, d.length() - 1) : d);
                }
            }
        }
        return out;
    }
}
