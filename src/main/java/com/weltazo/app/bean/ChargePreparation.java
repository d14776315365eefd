package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * Answer of the charge and recharge preparation calls. Callers only wait for it; a refusal comes back
 * as an ApiError instead.
 */
public class ChargePreparation implements Serializable {
    private static final long serialVersionUID = 1L;
}
