/*
 * Base ResponseCallback whose handleError returns false for every error, so subclasses need only
 * supply onSuccess.
 */
package com.weltazo.app.service;

import com.renbera.api.error.ApiError;

import java.io.Serializable;

public abstract class ResultCallbackAdapter<T extends Serializable> implements
		ResponseCallback<T> {

	@Override
	public boolean handleError(ApiError error) {
		return false;
	}
}
