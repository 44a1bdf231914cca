// Stand-in for the Facebook SDK's CallbackManager (sign-in service, not rebuilt): the app only declares one.
package com.facebook;

public interface CallbackManager {
}
