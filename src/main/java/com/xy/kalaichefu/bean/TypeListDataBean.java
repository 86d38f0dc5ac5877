/*
 * Holds three strings, id, typeid and name, fixed at construction and read through getters.
 */
package com.xy.kalaichefu.bean;

public class TypeListDataBean {
    private String id;
    private String typeid;
    private String name;

    public TypeListDataBean(String id, String typeid, String name) {
        this.id = id;
        this.typeid = typeid;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getName() {
        return name;
    }
}
