package model;

/**
 * How PlayerService runs: whether it may go to the foreground with its notification, and whether
 * stopping removes that notification.
 */
public class PlayerProfile {
    private final boolean foregroundAllowed;
    private final boolean keepServiceAlive;

    public PlayerProfile(boolean foregroundAllowed, boolean keepServiceAlive) {
        this.foregroundAllowed = foregroundAllowed;
        this.keepServiceAlive = keepServiceAlive;
    }

    public boolean getForegroundAllowed() {
        return foregroundAllowed;
    }

    public boolean isKeepServiceAlive() {
        return keepServiceAlive;
    }
}
