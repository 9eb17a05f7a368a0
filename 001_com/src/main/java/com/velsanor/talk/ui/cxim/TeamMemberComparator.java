package com.velsanor.talk.ui.cxim;

import com.velsanor.talk.ui.cxim.bean.TeamMemberBeanNew;

import java.util.Comparator;

/**
 * Orders group members by the initial of their name's pinyin, "#" (names that start with no
 * letter) last, then by the whole pinyin.
 */
public class TeamMemberComparator implements Comparator<TeamMemberBeanNew> {
    @Override
    public int compare(TeamMemberBeanNew o1, TeamMemberBeanNew o2) {
        // A missing initial sorts like "#".
        String i1 = o1.getInitial() == null ? "#" : o1.getInitial();
        String i2 = o2.getInitial() == null ? "#" : o2.getInitial();
        if (!i1.equals(i2)) {
            // "#" is forced after every letter, although '#' comes before 'A' in character order.
            // A, B and # therefore sort as A, B, #.
            if ("#".equals(i1)) {
                return 1;
            }
            if ("#".equals(i2)) {
                return -1;
            }
            return i1.compareTo(i2);
        }
        // Within one initial the whole pinyin decides, ignoring case. A missing pinyin counts as
        // empty and sorts first.
        String c1 = o1.getCharacter() == null ? "" : o1.getCharacter();
        String c2 = o2.getCharacter() == null ? "" : o2.getCharacter();
        return c1.compareToIgnoreCase(c2);
    }
}
