/*
 * Orders TCourse objects ascending by their integer sort value; comparing with < and > rather than
 * subtracting avoids int overflow.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.Comparator;

public class MyCourseComparator implements Comparator<TCourse> {

	@Override
	public int compare(TCourse o1, TCourse o2) {
		if(o1.getSort()>o2.getSort()){
			return 1;
		}else if(o1.getSort()<o2.getSort()){
			return -1;
		}else{
			return 0;
		}
	}

}
