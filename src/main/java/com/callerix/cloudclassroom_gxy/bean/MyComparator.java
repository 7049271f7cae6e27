package com.callerix.cloudclassroom_gxy.bean;

import java.util.Comparator;

/**
 * Orders chats by id ascending, so the newest message comes last.
 */
public class MyComparator implements Comparator<Chat> {

	@Override
	public int compare(Chat o1, Chat o2) {
		return o1.getId() < o2.getId() ? -1 : (o1.getId() == o2.getId() ? 0 : 1);
	}
}
