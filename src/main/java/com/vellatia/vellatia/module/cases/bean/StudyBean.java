/*
 * Holds a name and a time in public fields; the one-argument constructor leaves time null.
 */
package com.vellatia.vellatia.module.cases.bean;

public class StudyBean {

    public String name;
    public String time;

    public StudyBean(String name, String time) {
        this.name = name;
        this.time = time;
    }
    public StudyBean( String name) {
        this.name = name;
    }
}
