// Stand-in for the social sign-in library's FacebookException (the library is not used here): a sign-in failure.
package com.facebook;

public class FacebookException extends RuntimeException {
}
