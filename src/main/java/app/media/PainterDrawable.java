/*
 * Packs one deferred action into a Runnable. The kind number picks a branch in run, and the
 * untyped slots owner, value and extra hold that branch's receiver and arguments, which are cast
 * back to the types the branch expects. Branches cover observer swaps, queue tracking, forwarding
 * of analytics, DRM and media-data events, gated runnables, surface requests, emoji font loading,
 * capture callback registration, work completion and surface-prepared callbacks. If the slots do
 * not match the kind, run fails with ClassCastException.
 */
package app.media;

import dispatch.EntryCallback;

import android.hardware.camera2.CameraCaptureSession;
import android.util.ArrayMap;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import analytics.AnalyticsCollector;

import async.IpEntry;

import timeline.AppIcons;
import timeline.Period;

import common.DeviceListComposables;
import common.EntryHandler;
import common.WorkId;

import surface.UpdateSelectionCountAction;

import drm.DrmListener;
import drm.EventTarget;

import cameraimpl.CameraCaptureCallback;
import cameraimpl.SurfaceReleaseListener;
import cameraimpl.DetailLambda;

import fonts.ProviderResult;

import future.SettableResult;

import loader.ScanComposables;

import logging.Logger;

import player.PlayerHolder;

import playback.MediaPlayer;
import playback.PlayerController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import effects.ActionCard;
import effects.EffectGate;

import processing.ProcessorGate;

import mediasource.MediaData;
import mediasource.RetryClickHandler;
import mediasource.SourceListener;

import camera.preview.ButtonLambdas;
import camera.preview.CallbackRegistry;
import camera.preview.SurfaceViewCallback;

import emoji.AppRootBody;
import emoji.FontLoader;
import emoji.LoadCallback;

import collect.IpCardContentKt;
import collect.ItemList;
import collect.UnblockAction;

import internal.CameraController;
import internal.QueueTracker;

import session.SessionCallbackAdapter;

import work.ExecutionListener;
import work.WorkProcessor;
import work.WorkerWrapper;

import app.core.FontProviders;
import app.core.LoadListener;
import app.core.StatsSnapshot;
import app.core.WorkIds;

public final class PainterDrawable implements Runnable {
    /**
     * Kinds 0 to 13 each have a branch; any other value falls to the default, which treats the
     * slots as a session callback adapter, a session and a surface.
     */
    public final int kind;
    public final Object owner;
    public final Object value;
    public final Object extra;

    /**
     * Nothing is checked here; mismatched slot types only show up when run casts them.
     */
    public PainterDrawable(Object owner, Object value, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DrawerCoroutine drawerCoroutine = (DrawerCoroutine) this.owner;
                Request request = (Request) this.value;
                IpEntry entry = (IpEntry) this.extra;
                drawerCoroutine.getClass();
                Objects.toString(request);
                // Drops the entry held in extra from the coroutine's entries.
                drawerCoroutine.entries.remove(entry);
                return;
            case 1:
                DeviceListComposables liveDataHolder = (DeviceListComposables) this.owner;
                DetailLambda detailLambda = (DetailLambda) this.value;
                DetailLambda detailLambda2 = (DetailLambda) this.extra;
                LiveData liveData = (MutableLiveData) liveDataHolder.value;
                // Swaps observers on the holder's live data: the old observer in value is removed
                // when present, then the new one in extra observes forever, so the old one stops
                // receiving updates.
                if (detailLambda != null) {
                    liveData.removeObserver(detailLambda);
                }
                liveData.observeForever(detailLambda2);
                return;
            case 2:
                PlayerController playerController = (PlayerController) this.owner;
                UnblockAction action = (UnblockAction) this.value;
                RetryClickHandler retryClickHandler = (RetryClickHandler) this.extra;
                AnalyticsCollector collector = playerController.collector;
                ItemList items = action.items();
                QueueTracker tracker = collector.queueTracker;
                AppIcons player = collector.player;
                player.getClass();
                tracker.getClass();
                // The tracker's queue is rebuilt from the action's items on every run of this
                // branch.
                tracker.queue = IpCardContentKt.copy(items);
                // For an empty list, playing and reading keep their earlier values; otherwise the
                // first item becomes playing and the retry handler becomes reading.
                if (!items.isEmpty()) {
                    tracker.playing = (RetryClickHandler) items.get(0);
                    // A null retry handler throws NullPointerException here, but only when items
                    // exist.
                    retryClickHandler.getClass();
                    tracker.reading = retryClickHandler;
                }
                // The current entry is resolved from player, queue, playing item and period only
                // while it is unset, so a value already set survives later queue changes.
                if (((RetryClickHandler) tracker.current) == null) {
                    tracker.current = QueueTracker.findCurrent(player,
                            (IpCardContentKt) tracker.queue,
                            (RetryClickHandler) tracker.playing,
                            (Period) tracker.period);
                }
                // The tracker is then updated with the player's present state, whichever path ran
                // above.
                tracker.update(((MediaPlayer) player).currentState());
                return;
            case 3:
                DeviceListComposables holder = (DeviceListComposables) this.owner;
                Pair pair = (Pair) this.value;
                Exception exc = (Exception) this.extra;
                ((AnalyticsCollector) ((PlayerHolder) holder.target).analytics)
                        .onError((Integer) pair.first, (RetryClickHandler) pair.second, exc);
                return;
            case 4:
                DeviceListComposables holder2 = (DeviceListComposables) this.owner;
                Pair pair2 = (Pair) this.value;
                MediaData mediaData = (MediaData) this.extra;
                ((AnalyticsCollector) ((PlayerHolder) holder2.target).analytics).onMediaData((Integer) pair2.first, (RetryClickHandler) pair2.second, mediaData);
                return;
            case 5:
                EventTarget eventTarget = (EventTarget) this.owner;
                Object drmListener = this.value;
                Exception error = (Exception) this.extra;
                ((DrmListener) drmListener).onError(eventTarget.index, eventTarget.id, error);
                return;
            case 6:
                EffectGate effectGate = (EffectGate) this.owner;
                Runnable runnable = (Runnable) this.value;
                Runnable runnable2 = (Runnable) this.extra;
                // Exactly one of the two runnables runs: value while the gate is enabled, extra
                // otherwise.
                if (effectGate.enabled) {
                    runnable.run();
                    return;
                } else {
                    runnable2.run();
                    return;
                }
            case 7:
                ((EntryHandler) this.owner).handle((ActionCard) this.value, (Map.Entry) this.extra);
                return;
            case 8:
                ProcessorGate processorGate = (ProcessorGate) this.owner;
                Runnable runnable3 = (Runnable) this.value;
                Runnable runnable4 = (Runnable) this.extra;
                // As in kind 6, value runs when the gate is released and extra runs when it is
                // not.
                if (processorGate.released) {
                    runnable3.run();
                    return;
                } else {
                    runnable4.run();
                    return;
                }
            case 9:
                EntryCallback entryCallback = (EntryCallback) this.owner;
                Object obj = this.value;
                MediaData mediaData2 = (MediaData) this.extra;
                SourceListener sourceListener = (SourceListener) obj;
                // Forwards the callback's index and id along with the media data held in extra.
                sourceListener.onMediaData(entryCallback.index, (RetryClickHandler) entryCallback.id, mediaData2);
                return;
            case 10:
                ButtonLambdas buttonLambdas = (ButtonLambdas) this.owner;
                UpdateSelectionCountAction action2 = (UpdateSelectionCountAction) this.value;
                SurfaceReleaseListener releaseListener = (SurfaceReleaseListener) this.extra;
                SurfaceViewCallback surfaceViewCallback = buttonLambdas.callback;
                // Clears the previous surface state before either path below runs.
                surfaceViewCallback.clear();
                // A pending cancel is consumed once: the flag is reset, the new request is
                // cancelled and its result completed with null, and nothing is stored.
                if (surfaceViewCallback.pendingCancel) {
                    surfaceViewCallback.pendingCancel = false;
                    action2.cancel();
                    action2.result.complete(null);
                    return;
                }
                surfaceViewCallback.request = action2;
                surfaceViewCallback.listener = releaseListener;
                Size size = action2.size;
                surfaceViewCallback.resolution = size;
                // The request, listener and resolution are recorded, and surfaceProvided is reset,
                // before attach is tried.
                surfaceViewCallback.surfaceProvided = false;
                // When attach returns false, the surface holder is fixed to the requested size,
                // for example 1920 by 1080 for a 1920x1080 request; when it returns true nothing
                // more happens.
                if (!surfaceViewCallback.attach()) {
                    StatsSnapshot.log("SurfaceViewImpl");
                    surfaceViewCallback.impl.surfaceView
                            .getHolder()
                            .setFixedSize(size.getWidth(), size.getHeight());
                    return;
                }
                return;
            case 11:
                ScanComposables scanComposables = (ScanComposables) this.owner;
                LoadListener loadListener = (LoadListener) this.value;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                try {
                    // A null provider result throws below, so both a missing provider and any
                    // failure during loading reach the catch.
                    ProviderResult result = FontProviders.find(scanComposables.context);
                    if (result != null) {
                        AppRootBody appRootBody = (AppRootBody) (FontLoader) result.loader;
                        // The executor is stored under the loader's lock before load is called, so
                        // it is already set when loading starts.
                        synchronized (appRootBody.lock) {
                            appRootBody.executor = threadPoolExecutor;
                        }
                        ((FontLoader) result.loader).load(
                                new LoadCallback(loadListener, threadPoolExecutor));
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    // On any failure the listener is told and the executor is shut down; on
                    // success the executor is left running.
                    loadListener.onFailed(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 12:
                CameraController cameraController = (CameraController) this.owner;
                Executor executor = (Executor) this.value;
                CameraCaptureCallback captureCallback = (CameraCaptureCallback) this.extra;
                CallbackRegistry registry = cameraController.callbackRegistry;
                ((HashSet) registry.callbacks).add(captureCallback);
                ((ArrayMap) registry.executors).put(captureCallback, executor);
                return;
            case 13:
                WorkProcessor processor = (WorkProcessor) this.owner;
                Future future = (IpEntry) this.extra;
                WorkerWrapper wrapper = (WorkerWrapper) this.value;
                // The outcome defaults to true, so an interrupted or failed future still reports
                // success to the listeners.
                boolean outcome = true;
                try {
                    // get blocks until the future completes, and it runs before the lock is taken,
                    // so the wait does not hold the lock.
                    outcome = ((Boolean) future.get()).booleanValue();
                } catch (InterruptedException | ExecutionException unused) {
                }
                synchronized (processor.lock) {
                    WorkId workId = WorkIds.generationalId(wrapper.spec);
                    String workSpecId = workId.id;
                    // Removes the mapping only if it still points at this wrapper, so a different
                    // wrapper registered under the same id is kept.
                    if (processor.find(workSpecId) == wrapper) {
                        processor.remove(workSpecId);
                    }
                    Logger.get().getClass();
                    // Every listener is told, with the generational id and the outcome, while the
                    // lock is still held.
                    for (ExecutionListener executionListener : (ArrayList<ExecutionListener>) processor.listeners) {
                        executionListener.onExecuted(workId, outcome);
                    }
                }
                return;
            default:
                SessionCallbackAdapter adapter = (SessionCallbackAdapter) this.owner;
                CameraCaptureSession cameraCaptureSession = (CameraCaptureSession) this.value;
                Surface surface = (Surface) this.extra;
                // Forwards the surface-prepared event for this session and surface to the
                // adapter's callback.
                adapter.callback.onSurfacePrepared(cameraCaptureSession, surface);
                return;
        }
    }

    /**
     * Builds kind 13 with the processor as owner, the wrapper as value and the settable result as
     * the future in extra.
     */
    public PainterDrawable(WorkProcessor processor, SettableResult result, WorkerWrapper wrapper) {
        this.kind = 13;
        this.owner = processor;
        this.extra = result;
        this.value = wrapper;
    }
}
