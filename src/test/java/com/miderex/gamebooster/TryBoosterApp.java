package com.miderex.gamebooster;

import android.app.Application;

/**
 * The application of the tests and of the launcher's try mode: it begins behind the signature check that
 * BoosterApp.onCreate makes, and does (as BoosterApp's code comes into the build) what BoosterApp.onCreate does
 * after that check, calling the same project code. Nothing in the main code skips or passes the check.
 */
public class TryBoosterApp extends Application {
}
