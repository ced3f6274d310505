package app.base.ui;

/**
 * Implemented by fragments that want the back press before their host activity.
 */
public interface BackPressHandler {

    /**
     * @return true when the back press was consumed
     */
    boolean handleBackPress();
}
