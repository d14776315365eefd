package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * Base of beans that carry an id and a name.
 */
public class IdNameBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
