package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * Phase of a holding.
 */
public class Phase implements Serializable {
    private static final long serialVersionUID = 1L;
}
