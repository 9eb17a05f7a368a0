/*
 * Orders contacts by their letters section: the starred-friends section comes first, then "@",
 * then other sections in String order, with "#" last; equal sections compare as 0.
 */
package com.netease.nim.uikit.contact;

import com.netease.nim.uikit.contact.bean.ContactBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactBean> {

	@Override
	public int compare(ContactBean o1, ContactBean o2) {

		if(o1.getLetters().equals(o2.getLetters())){
			return 0;
		}else if(o1.getLetters().equals("星标好友") || !o2.getLetters().equals("星标好友") && (o1.getLetters().equals("@") || o2.getLetters().equals("#"))){
			return -1;
		}else if(o2.getLetters().equals("星标好友") || o1.getLetters().equals("#") || o2.getLetters().equals("@")){
			return 1;
		}else{
			return o1.getLetters().compareTo(o2.getLetters());
		}

	}

}
