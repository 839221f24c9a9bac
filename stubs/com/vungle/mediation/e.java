// Stand-in for Vungle's VungleExtrasBuilder, under the name its callers use: e(placements), a(sound), b(userId), a() builds the extras.
package com.vungle.mediation;

import android.os.Bundle;

public final class e {
    private final Bundle extras = new Bundle();

    public e(String[] placements) {
        extras.putStringArray("allPlacements", placements);
    }

    /** Sound enabled. */
    public e a(boolean soundEnabled) {
        extras.putBoolean("soundEnabled", soundEnabled);
        return this;
    }

    /** User id. */
    public e b(String userId) {
        extras.putString("userId", userId);
        return this;
    }

    /** Builds the network extras. */
    public Bundle a() {
        return new Bundle(extras);
    }
}
