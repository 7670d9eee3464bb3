package com.jaldevel.backend;

/**
 * Test code only: takes the training server of the backend stand-in down and up again, so that a
 * test can see the fitness screens' error paths and their retry.
 */
public final class TrainingServer {

    private TrainingServer() {
    }

    public static void setDown(Backend backend, boolean down) {
        FitnessEndpoints.of(backend.store).down = down;
    }
}
