/*
 * In View mode it reads a background resource id, tint list and tint mode from styled attributes
 * and keeps three TintInfo objects: one derived from the resource id, one set through the setters,
 * and a scratch copy of the view's own tint. Every setter ends in applyTint, which picks one of
 * them for the background drawable. In ChunkSink mode, enqueue copies each payload into a pooled
 * buffer and groups consecutive payloads with one timestamp into pooled TimedBatch objects held in
 * a priority queue. trim hands the earliest batches to the sink once the queue holds more than
 * maxSize, and delivered buffers and emptied batches go back to their pools.
 */
package util;

import E2.StyledAttributes;
import P.Checks;
import P.ParsableByteArray;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import c.Styleable;

import h.TintInfo;
import h.TintManager;
import h.TintModes;

import j0.f0_2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.PriorityQueue;

import w.AttributeData;
import w.BackgroundTint;

/**
 * Field meaning depends on the constructor. With a View they hold the tint manager and TintInfo
 * tints; with a ChunkSink they hold the payload pool, batch pool, priority queue and last batch.
 * Methods of one mode cast the fields to that mode's types and fail on the other.
 */
public final class ViewBackgroundHelper {
    public final Object owner;
    /**
     * TintManager, or the pool of reusable payload buffers.
     */
    public final Object freePayloads;
    /**
     * TintInfo derived from the background resource id, or the pool of emptied batches.
     */
    public Object freeBatches;
    /**
     * Background resource id in View mode. In ChunkSink mode it is the batch limit, where -1 means
     * unlimited and 0 sends every payload straight to the sink.
     */
    public int maxSize;

    /**
     * Explicit TintInfo from the two setters, or the PriorityQueue of TimedBatch.
     */
    public Object pending;
    /**
     * Scratch TintInfo reused by applyTint, or the batch created last, which the next payload with
     * the same timestamp joins.
     */
    public Object lastBatch;

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = ((View)(this.owner)).getContext();
        int[] styleable = Styleable.BACKGROUND;
        StyledAttributes attributes = StyledAttributes.obtain(context, attrs, styleable, defStyleAttr);
        TypedArray array = attributes.typedArray;
        View view = (View)(this.owner);
        AttributeData.save(view, view.getContext(), styleable, attrs, attributes.typedArray, defStyleAttr);

        // The finally block recycles the styled attributes even if a lookup throws.
        try {
            if (array.hasValue(0)) {
                this.maxSize = array.getResourceId(0, -1);

                TintManager manager = (TintManager) this.freePayloads;
                int resId = this.maxSize;

                ColorStateList tintList = null;
                // Lookups lock the manager because every helper shares this one instance.
                synchronized (manager) {
                    tintList = manager.tints.getTintList(context, resId);
                }

                if (tintList != null) {
                    this.setSupportTint(tintList);
                }
            }

            if (array.hasValue(1)) {
                BackgroundTint.setTintList((View)(this.owner), attributes.getColorStateList(1));
            }

            if (array.hasValue(2)) {
                BackgroundTint.setTintMode((View)(this.owner), TintModes.parse(array.getInt(2, -1), null));
            }
        } finally {
            attributes.recycle();
        }

    }


    public void setResId(int bgResId) {
        this.maxSize = bgResId;
        TintManager manager = (TintManager)this.freePayloads;
        ColorStateList tintList = null;
        if (manager != null) {
            View self = ((View)(this.owner));
            Context context = self.getContext();
            int resId = this.maxSize;
            synchronized(manager) {
                tintList = manager.tints.getTintList(context, resId);
            }
        }
        // A null tint, from no manager or no tint for this id, clears the resource tint before
        // reapplying.
        setSupportTint(tintList);
        applyTint();
    }
    public void setSupportTint(ColorStateList tintList) {
        if (tintList != null) {
            if (this.freeBatches == null) {
                this.freeBatches = new TintInfo();
            }

            TintInfo bgTint = (TintInfo) this.freeBatches;
            bgTint.tintList = tintList;
            bgTint.hasTintList = true;
        } else {
            this.freeBatches = null;
        }

        this.applyTint();
    }

    /**
     * Does nothing without a background drawable. When a resource tint exists, a tint list or mode
     * set on the view itself wins. Otherwise the explicit tint wins over the resource tint, and
     * with neither nothing is applied.
     */
    public void applyTint() {
        View view = (View)(this.owner);
        Drawable background = view.getBackground();
        if (background != null) {
            if (this.freeBatches != null) {
                if (this.lastBatch == null) {
                    this.lastBatch = new TintInfo();
                }

                TintInfo viewTint = (TintInfo) this.lastBatch;
                // Reset on every call so that values from an earlier call do not carry over.
                viewTint.tintList = null;
                viewTint.hasTintList = false;
                viewTint.tintMode = null;
                viewTint.hasTintMode = false;
                ColorStateList backgroundTintList = BackgroundTint.getTintList(view);
                if (backgroundTintList != null) {
                    viewTint.hasTintList = true;
                    viewTint.tintList = backgroundTintList;
                }

                PorterDuff.Mode backgroundTintMode = BackgroundTint.getTintMode(view);
                if (backgroundTintMode != null) {
                    viewTint.hasTintMode = true;
                    viewTint.tintMode = backgroundTintMode;
                }

                if (viewTint.hasTintList || viewTint.hasTintMode) {
                    TintManager.tintDrawable(background, viewTint, view.getDrawableState());
                    return;
                }
            }

            TintInfo tint;
            if (this.pending != null) {
                tint = (TintInfo) this.pending;
                TintManager.tintDrawable(background, tint, view.getDrawableState());
            } else if (this.freeBatches != null) {
                tint = (TintInfo) this.freeBatches;
                TintManager.tintDrawable(background, tint, view.getDrawableState());
            }

        }
    }

    public void setSupportBackgroundTint(ColorStateList tintList) {
        if (this.pending == null) {
            this.pending = new TintInfo();
        }
        // Only the list changes; a mode set earlier through setBackgroundTintMode stays.
        TintInfo tint = (TintInfo) this.pending;
        tint.tintList = tintList;
        tint.hasTintList = true;
        this.applyTint();
    }

    public void setBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (this.pending == null) {
            this.pending = new TintInfo();
        }

        TintInfo tint = (TintInfo) this.pending;
        tint.tintMode = tintMode;
        tint.hasTintMode = true;
        this.applyTint();
    }


    public ViewBackgroundHelper(View view){
        maxSize=-1;
        this.owner=view;
        // Lazily create the shared drawable manager instance.
        TintManager manager;
        // Locking on the class lets only one caller create the shared instance.
        synchronized (TintManager.class) {
            if (TintManager.instance == null) {
                TintManager.get();
            }
            manager = TintManager.instance;
        }
        this.freePayloads=manager;
    }
    public ViewBackgroundHelper(ChunkSink output) {
        this.owner = output;
        this.freePayloads = new ArrayDeque();
        this.freeBatches = new ArrayDeque();
        this.pending = new PriorityQueue();
        // There is no batch limit until a caller sets maxSize.
        this.maxSize = -1;
    }


    public ViewBackgroundHelper (int[] cards, f0_2[] dozen, int[] ege, int[][][] place, f0_2 pi) {
        this.owner = cards;
        this.freePayloads = dozen;
        this.pending = place;
        this.freeBatches = ege;
        this.lastBatch = pi;
        this.maxSize = cards.length;
    }    
    
    /**
     * Schedule the outgoing data.
     */
    public void enqueue(long timestamp, ParsableByteArray data) {
        // Bypasses the pools, so the data goes to the sink uncopied.
        if (this.maxSize == 0) {// do not buffer
            ((ChunkSink) this.owner).onData(timestamp, data);
            return;
        }

        PriorityQueue queue = (PriorityQueue) this.pending;

        // When the queue is full and the data is older than the oldest batch, emit it right away.
        if (this.maxSize != -1 && queue.size() >= this.maxSize) {
            TimedBatch frontGroup = (TimedBatch) queue.peek();
            if (timestamp < frontGroup.timestamp) {
                ((ChunkSink) this.owner).onData(timestamp, data);
                return;
            }
        }

        // Copy the data into a pooled buffer.
        ArrayDeque payloadCache = (ArrayDeque) this.freePayloads;
        ParsableByteArray stackPayload;
        if (payloadCache.isEmpty()) {
            stackPayload = new ParsableByteArray();
        } else {
            stackPayload = (ParsableByteArray) payloadCache.pop();
        }

        // Copies data.bytesLeft() bytes starting at offset data.position, so the caller may reuse
        // data after this returns.
        stackPayload.reset(data.bytesLeft());
        System.arraycopy(data.bytes, data.position, stackPayload.bytes, 0, stackPayload.bytesLeft());

        // Start a new batch unless the timestamp matches the last batch.
        TimedBatch lastGroup = (TimedBatch) this.lastBatch;
        // Only the batch created last is checked, so data matching the timestamp of an older
        // queued batch starts a second batch with that timestamp.
        if (lastGroup == null || timestamp != lastGroup.timestamp) {
            TimedBatch newGroup;
            ArrayDeque batchCache = (ArrayDeque) this.freeBatches;
            if (batchCache.isEmpty()) {
                newGroup = new TimedBatch();
            } else {
                newGroup = (TimedBatch) batchCache.pop();
            }

            // The unset marker cannot be used as a real timestamp.
            Checks.checkArgument(timestamp != -9223372036854775807L);

            ArrayList listItem = newGroup.items;

            // A pooled batch must come back empty; trim clears its items before pooling it.
            Checks.checkState(listItem.isEmpty());
            newGroup.timestamp = timestamp;
            listItem.add(stackPayload);

            queue.add(newGroup);
            this.lastBatch = newGroup;

            // Emit the oldest batches beyond the size limit
            if (this.maxSize != -1) {
                trim(this.maxSize);
            }
        } else { // Same timestamp as the last batch: append to it
            lastGroup.items.add(stackPayload);
        }
    }

    /**
     * Delivers the earliest batches, with their payloads in queued order, until at most
     * maxListSize remain, so trim(0) flushes everything.
     */
    public void trim(int maxListSize) {
        while (((PriorityQueue) this.pending).size() > maxListSize) {
            TimedBatch group = (TimedBatch) ((PriorityQueue) this.pending).poll();
            int i = 0;

            while (true) {
                if (i >= group.items.size()) {
                    group.items.clear();
                    // lastBatch is cleared when its timestamp matches the pooled batch, so new
                    // data cannot be appended to a batch sitting in the free pool.
                    TimedBatch last = (TimedBatch) this.lastBatch;
                    if (last != null && last.timestamp == group.timestamp) {
                        this.lastBatch = null;
                    }
                    ((ArrayDeque) this.freeBatches).push(group);
                    break;
                }
                long timestamp = group.timestamp;

                // Each payload is pushed back to the pool right after onData returns and a later
                // enqueue overwrites it, so the sink must not keep it.
                ParsableByteArray item = (ParsableByteArray) group.items.get(i);

                ((ChunkSink) this.owner).onData(timestamp, item);
                ((ArrayDeque) this.freePayloads).push(group.items.get(i));
                ++i;
            }
        }
    }


    
}
