package com.callerix.cloudclassroom_gxy.bean;

/**
 * Persisted in table mymultimedia, which is created but not otherwise used.
 */
public class MyMultimedia {

	private int id;
}
