/*
 * Wraps a single list of Resource entries under the field name reference, with only a getter and a
 * setter.
 */
package com.callerix.cloudclassroom_gxy.bean;

import java.util.ArrayList;

public class ResourceBean {

    private	ArrayList<Resource>	reference;

    public ArrayList<Resource> getReference() {
        return reference;
    }

    public void setReference(ArrayList<Resource> reference) {
        this.reference = reference;
    }
}
