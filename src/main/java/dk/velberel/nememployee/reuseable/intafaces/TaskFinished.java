package dk.velberel.nememployee.reuseable.intafaces;

/**
 * Told when a background task has ended, whether it succeeded or not.
 */
public interface TaskFinished {
    void finished();
}
