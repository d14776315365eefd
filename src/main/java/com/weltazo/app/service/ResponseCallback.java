/*
 * Receives a loaded value, or an error whose handling result is returned.
 */
package com.weltazo.app.service;

import com.renbera.api.error.ApiError;

public interface ResponseCallback<T> {
    void onSuccess(T t);
    boolean handleError(ApiError apiError);
}
