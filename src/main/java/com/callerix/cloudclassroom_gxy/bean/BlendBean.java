/*
 * Holds a response status code, message text and system time string.
 */
package com.callerix.cloudclassroom_gxy.bean;

public class BlendBean {
    public int status;
    public String message;
    public String system_time;
}
