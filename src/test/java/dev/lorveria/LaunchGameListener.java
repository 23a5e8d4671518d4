package dev.lorveria;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.GameLauncher;

/**
 * Starts the stand-in game before any test class loads, so every mixin target is woven.
 */
public final class LaunchGameListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        GameLauncher.launch();
    }
}
