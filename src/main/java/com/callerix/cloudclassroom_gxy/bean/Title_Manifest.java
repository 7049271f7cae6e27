package com.callerix.cloudclassroom_gxy.bean;

/**
 * An entry of MyApplication's manifest group lists; no member is read.
 */
public class Title_Manifest {
}
