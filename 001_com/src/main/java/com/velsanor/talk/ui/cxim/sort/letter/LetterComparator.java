/*
 * Sorts contacts by their letters header. "星标好友" comes first, then "@", then plain String order,
 * and "#" comes last. Equal headers return 0. Both headers must be non-null, since equals is
 * called on each of them.
 */
package com.velsanor.talk.ui.cxim.sort.letter;

import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;

import java.util.Comparator;

public class LetterComparator implements Comparator<ContactEntity> {
    @Override
    public int compare(ContactEntity sortModel, ContactEntity sortModel2) {
        if (sortModel.getLetters().equals(sortModel2.getLetters())) {
            return 0;
        }
        // For "@" against "A", the second is not "星标好友" and the first is "@", so the result is -1.
        // For "#" against "Z", this test fails and the next one returns 1.
        if (sortModel.getLetters().equals("星标好友") || !sortModel2.getLetters().equals("星标好友") && (sortModel.getLetters().equals("@") || sortModel2.getLetters().equals("#"))) {
            return -1;
        }
        if (sortModel2.getLetters().equals("星标好友") || sortModel.getLetters().equals("#") || sortModel2.getLetters().equals("@")) {
            return 1;
        }
        return sortModel.getLetters().compareTo(sortModel2.getLetters());
    }
}
