package app.home.fragment

/**
 * Carries the fragment whose guide OnCreateCoroutine replays (the settings screen's "tutorial" result).
 */
class OnCreateWrapper(val outer: HomeFragment)
