package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * Base of beans such as CurrentAccount; it holds no field the app reads.
 */
public class IdNameBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
