package com.callerix.cloudclassroom_gxy.bean;

import java.util.Comparator;

/**
 * Orders photos by id descending, newest first, as the album is loaded.
 */
public class MyPhotoComparator implements Comparator<Photo> {

	@Override
	public int compare(Photo o1, Photo o2) {
		return o1.getId() > o2.getId() ? -1 : (o1.getId() == o2.getId() ? 0 : 1);
	}
}
