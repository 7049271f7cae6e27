package com.callerix.cloudclassroom_gxy.bean;

/**
 * An entry of UnelectiveBean's list; no member is read.
 */
public class Unelective {
}
