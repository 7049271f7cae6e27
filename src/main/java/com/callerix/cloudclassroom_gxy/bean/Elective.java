package com.callerix.cloudclassroom_gxy.bean;

/**
 * An entry of ElectiveBean's lists; no member is read.
 */
public class Elective {
}
