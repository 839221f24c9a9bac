package com.lorleza.core;

/**
 * Ad data behind a controller: fetches it and reports through getController().
 */
public abstract class AdAdapter {
    private AdController controller;

    public abstract void fetchAdData();

    public AdController getController() {
        return controller;
    }

    void setController(AdController controller) {
        this.controller = controller;
    }
}
