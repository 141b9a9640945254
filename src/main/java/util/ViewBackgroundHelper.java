package util;

import E2.e_2;
import P.m_2;
import P.v_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import c.a_2;

import h.M_2;
import h.o_2;
import h.u0;

import j0.f0_2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.PriorityQueue;

import w.z_2;

/**
 * Field meaning depends on the constructor. With a View they hold the drawable manager and u0
 * tints; with a ChunkSink they hold the payload pool, batch pool, priority queue and last batch.
 * Methods of one mode cast the fields to that mode's types and fail on the other.
 */
public final class ViewBackgroundHelper {
    public final Object owner;
    public final Object freePayloads;
    public Object freeBatches;
    public int maxSize;

    public Object pending;
    public Object lastBatch;

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = ((View)(this.owner)).getContext();
        int[] styleable = a_2.t;
        e_2 wrapper = e_2.V(context, attrs, styleable, defStyleAttr);
        TypedArray array = wrapper.l;
        View view = (View)(this.owner);
        z_2.c(view, view.getContext(), styleable, attrs, wrapper.l, defStyleAttr);

        try {
            if (array.hasValue(0)) {
                // maxSize doubles as the background resource id here, and is -1 when unset.
                this.maxSize = array.getResourceId(0, -1);

                o_2 manager = (o_2) this.freePayloads;
                int resId = this.maxSize;

                ColorStateList tintList = null;
                // The manager is shared across views, so lookups lock on it.
                synchronized (manager) {
                    tintList = manager.a.f(context, resId);
                }

                if (tintList != null) {
                    this.setSupportTint(tintList);
                }
            }

            if (array.hasValue(1)) {
                w.r.q((View)(this.owner), wrapper.I(1));
            }

            if (array.hasValue(2)) {
                w.r.r((View)(this.owner), M_2.c(array.getInt(2, -1), null));
            }
        } finally {
            // Runs even if reading an attribute throws.
            wrapper.Z();
        }

    }


    /**
     * A null tint list clears the resource tint held in freeBatches.
     */
    public void setResId(int bgResId) {
        this.maxSize = bgResId;
        o_2 manager = (o_2)this.freePayloads;
        ColorStateList tintList = null;
        if (manager != null) {
            View self = ((View)(this.owner));
            Context context = self.getContext();
            int resId = this.maxSize;
            synchronized(manager) {
                tintList = manager.a.f(context, resId);
            }
        }
        setSupportTint(tintList);
        applyTint();
    }
    public void setSupportTint(ColorStateList tintList) {
        if (tintList != null) {
            if (this.freeBatches == null) {
                this.freeBatches = new u0();
            }

            u0 bgTint = (u0) this.freeBatches;
            bgTint.a = tintList;
            bgTint.d = true;
        } else {
            this.freeBatches = null;
        }

        this.applyTint();
    }

    /**
     * Precedence: a tint set on the view itself wins, then pending (set through the setters), then
     * the resource tint. Nothing happens without a background.
     */
    public void applyTint() {
        View view = (View)(this.owner);
        Drawable background = view.getBackground();
        if (background != null) {
            if (this.freeBatches != null) {
                if (this.lastBatch == null) {
                    this.lastBatch = new u0();
                }

                u0 viewTint = (u0) this.lastBatch;
                // The scratch tint is reset on every call so values from a previous call never
                // carry over.
                viewTint.a = null;
                viewTint.d = false;
                viewTint.b = null;
                viewTint.c = false;
                ColorStateList backgroundTintList = w.r.g(view);
                if (backgroundTintList != null) {
                    viewTint.d = true;
                    viewTint.a = backgroundTintList;
                }

                PorterDuff.Mode backgroundTintMode = w.r.h(view);
                if (backgroundTintMode != null) {
                    viewTint.c = true;
                    viewTint.b = backgroundTintMode;
                }

                if (viewTint.d || viewTint.c) {
                    o_2.c(background, viewTint, view.getDrawableState());
                    return;
                }
            }

            u0 tint;
            if (this.pending != null) {
                tint = (u0) this.pending;
                o_2.c(background, tint, view.getDrawableState());
            } else if (this.freeBatches != null) {
                tint = (u0) this.freeBatches;
                o_2.c(background, tint, view.getDrawableState());
            }

        }
    }

    public void setSupportBackgroundTint(ColorStateList tintList) {
        if (this.pending == null) {
            this.pending = new u0();
        }
        u0 tint = (u0) this.pending;
        tint.a = tintList;
        tint.d = true;
        this.applyTint();
    }

    public void setBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (this.pending == null) {
            this.pending = new u0();
        }

        u0 tint = (u0) this.pending;
        tint.b = tintMode;
        tint.c = true;
        this.applyTint();
    }


    /**
     * The shared manager is created once, under the class lock.
     */
    public ViewBackgroundHelper(View view){
        maxSize=-1;
        this.owner=view;
        // Lazily create the shared drawable manager instance.
        o_2 manager;
        synchronized (o_2.class) {
            if (o_2.c == null) {
                o_2.b();
            }
            manager = o_2.c;
        }
        this.freePayloads=manager;
    }
    /**
     * maxSize -1 means unbounded buffering and 0 means pass-through.
     */
    public ViewBackgroundHelper(ChunkSink output) {
        this.owner = output;
        this.freePayloads = new ArrayDeque();
        this.freeBatches = new ArrayDeque();
        this.pending = new PriorityQueue();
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
    public void enqueue(long timestamp, v_2 data) {
        if (this.maxSize == 0) {// do not buffer
            ((ChunkSink) this.owner).onData(timestamp, data);
            return;
        }

        PriorityQueue queue = (PriorityQueue) this.pending;

        // When the queue is full and the data is older than the oldest batch, emit it right away.
        if (this.maxSize != -1 && queue.size() >= this.maxSize) {
            // The queue is non-empty here because size >= maxSize >= 1. With maxSize 2 and queued
            // timestamps 10 and 20, data at 5 is emitted at once.
            TimedBatch frontGroup = (TimedBatch) queue.peek();
            if (timestamp < frontGroup.timestamp) {
                ((ChunkSink) this.owner).onData(timestamp, data);
                return;
            }
        }

        // Copy the data into a pooled buffer.
        ArrayDeque payloadCache = (ArrayDeque) this.freePayloads;
        v_2 stackPayload;
        if (payloadCache.isEmpty()) {
            stackPayload = new v_2();
        } else {
            stackPayload = (v_2) payloadCache.pop();
        }

        // Copies data.a() bytes starting at offset data.b, so the caller may reuse data after this
        // returns.
        stackPayload.E(data.a());
        System.arraycopy(data.a, data.b, stackPayload.a, 0, stackPayload.a());

        // Start a new batch unless the timestamp matches the last batch.
        TimedBatch lastGroup = (TimedBatch) this.lastBatch;
        // Only consecutive equal timestamps merge. For the sequence 10, 20, 10, the second 10
        // starts its own batch.
        if (lastGroup == null || timestamp != lastGroup.timestamp) {
            TimedBatch newGroup;
            ArrayDeque batchCache = (ArrayDeque) this.freeBatches;
            if (batchCache.isEmpty()) {
                newGroup = new TimedBatch();
            } else {
                newGroup = (TimedBatch) batchCache.pop();
            }

            // That value is reserved as the unset marker.
            m_2.c(timestamp != -9223372036854775807L);

            ArrayList listItem = newGroup.items;

            // Pooled batches must come back empty; trim clears them before returning them to the
            // pool.
            m_2.h(listItem.isEmpty());
            newGroup.timestamp = timestamp;
            listItem.add(stackPayload);

            queue.add(newGroup);
            this.lastBatch = newGroup;

            // Emit the oldest batches beyond the size limit
            if (this.maxSize != -1) {
                // Runs after the add, so at most maxSize batches stay queued.
                trim(this.maxSize);
            }
        } else { // Same timestamp as the last batch: append to it
            lastGroup.items.add(stackPayload);
        }
    }

    /**
     * Emits the oldest batches first, with items in insertion order. Each payload goes back to the
     * pool right after onData returns.
     */
    public void trim(int maxListSize) {
        while (((PriorityQueue) this.pending).size() > maxListSize) {
            TimedBatch group = (TimedBatch) ((PriorityQueue) this.pending).poll();
            int i = 0;

            while (true) {
                if (i >= group.items.size()) {
                    group.items.clear();
                    TimedBatch last = (TimedBatch) this.lastBatch;
                    // Without this, later data with the same timestamp would be appended to a
                    // recycled batch.
                    if (last != null && last.timestamp == group.timestamp) {
                        this.lastBatch = null;
                    }
                    ((ArrayDeque) this.freeBatches).push(group);
                    break;
                }
                long timestamp = group.timestamp;

                v_2 item = (v_2) group.items.get(i);

                ((ChunkSink) this.owner).onData(timestamp, item);
                ((ArrayDeque) this.freePayloads).push(group.items.get(i));
                ++i;
            }
        }
    }


    
}
