package com.dalriza.dalriza.models;

import com.dalriza.dalriza.api.models.MCError;

/**
 * The error of a reply read for the "Bad token" check; same shape as MCError.
 */
public class AuthError extends MCError {
}
