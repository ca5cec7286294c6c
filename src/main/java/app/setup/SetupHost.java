package app.setup;

/** The activity that hosts the setup steps (SetupActivity). */
public interface SetupHost {

    /** Shows the wizard busy while a step saves, and blocks its buttons. */
    void setBusy(boolean busy);

    /** Refreshes the wizard buttons after a step's state changed. */
    void updateButtons();
}
