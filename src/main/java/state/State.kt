package state

/**
 * A fresh, empty state object; SdkUtils.newState() hands one out and no caller reads members from it.
 */
class State
