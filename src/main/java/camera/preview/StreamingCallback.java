/*
 * In an async chain, asks the observer's preview implementation for its next frame; as a plain
 * transform, sets the observer's state to STREAMING and yields null.
 */
package camera.preview;

public final class StreamingCallback implements futures.AsyncTransform, functions.Transform {

    public final observers.StreamStateObserver observer;

    public StreamingCallback(observers.StreamStateObserver observer) {
        this.observer = observer;
    }

    @Override
    public final concurrent.PendingResult apply(Object obj) {
        // The observer's implementation is cast, so it must be a PreviewImplementation or a
        // ClassCastException is thrown.
        return ((PreviewImplementation) this.observer.implementation).nextFrame();
    }

    @Override
    public final Object transform(Object obj) {
        this.observer.updateState(StreamState.STREAMING);
        return null;
    }
}
