/*
 * Checks small util types one at a time under Robolectric, each test building its own objects. It
 * covers the Branch and Leaf box tree, and ViewBackgroundHelper in two roles: a background tint
 * helper for a View and a timestamp-ordered chunk queue feeding a ChunkSink. It also covers dead
 * key combining, GeoPoint range checks and parcelling, and TimedBatch ordering.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import P.ParsableByteArray;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * Box types as four-character codes; toString prints them as text, such as "moov".
     */
    static final int MOOV = 0x6d6f6f76;
    static final int TRAK = 0x7472616b;
    static final int STSZ = 0x7374737a;

    @Test
    public void boxTreeFindsTheFirstChildOfATypeUntilFlagsChangeItsTag() {
        // Leaves and containers are kept in separate lists, so findLeaf(TRAK) below is null
        // although two trak containers exist.
        Branch moov = new Branch(0, MOOV);
        Branch first = new Branch(1, TRAK);
        Branch second = new Branch(2, TRAK);
        Leaf stsz = new Leaf(STSZ, new ParsableByteArray());
        moov.containers.add(first);
        moov.containers.add(second);
        moov.leaves.add(stsz);
        // With two matching containers, the first one added is returned.
        assertSame(first, moov.findContainer(TRAK));
        assertSame(stsz, moov.findLeaf(STSZ));
        assertNull(moov.findLeaf(TRAK));
        // toString prints the type, then the leaves and the containers, recursing into each child.
        assertEquals("moov leaves: [stsz] containers: [trak leaves: [] containers: [], trak leaves: [] containers: []]", moov.toString());

        // Setting 0x80000000 hides a container from findContainer: the search moves on to the next
        // match and gives null once none is left.
        first.addFlags(0x80000000);
        assertTrue(first.hasFlags(0x80000000));
        assertFalse(second.hasFlags(0x80000000));
        assertSame(second, moov.findContainer(TRAK));
        second.addFlags(0x80000000);
        assertNull(moov.findContainer(TRAK));
    }

    @Test
    public void backgroundHelperAppliesLayoutAttributesAndTints() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@android:color/white")
                .addAttribute(android.R.attr.backgroundTint, "#ff00ff00")
                .addAttribute(android.R.attr.backgroundTintMode, "multiply")
                .build();
        View view = new View(context);
        view.setBackgroundColor(0xff123456);
        ViewBackgroundHelper helper = new ViewBackgroundHelper(view);
        // loadAttributes keeps the background resource id in the field named maxSize and applies
        // the tint and mode from the attributes to the view itself.
        helper.loadAttributes(attrs, 0);
        assertEquals(android.R.color.white, helper.maxSize);
        assertEquals(0xff00ff00, view.getBackgroundTintList().getDefaultColor());
        assertEquals(PorterDuff.Mode.MULTIPLY, view.getBackgroundTintMode());
        // The background colour resource gives the helper its tint.
        assertEquals(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN), view.getBackground().getColorFilter());

        // The view's own tint wins over one set on the helper.
        helper.setSupportBackgroundTint(ColorStateList.valueOf(0xffff0000));
        // The filter keeps the view's green and MULTIPLY, not the red given to the helper.
        assertEquals(new PorterDuffColorFilter(0xff00ff00, PorterDuff.Mode.MULTIPLY), view.getBackground().getColorFilter());

        // Without a tint of its own, the view takes the helper's.
        View plain = new View(context);
        plain.setBackgroundColor(0xff123456);
        ViewBackgroundHelper plainHelper = new ViewBackgroundHelper(plain);
        // Colour and mode both come from the helper here, giving red with SCREEN.
        plainHelper.setSupportBackgroundTint(ColorStateList.valueOf(0xffff0000));
        plainHelper.setBackgroundTintMode(PorterDuff.Mode.SCREEN);
        assertEquals(new PorterDuffColorFilter(0xffff0000, PorterDuff.Mode.SCREEN), plain.getBackground().getColorFilter());

        // A mode without a colour list leaves the background untinted.
        View modeOnly = new View(context);
        modeOnly.setBackgroundColor(0xffffffff);
        new ViewBackgroundHelper(modeOnly).setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
        assertNull(modeOnly.getBackground().getColorFilter());

        // A background that is not a colour has no resource tint.
        helper.setResId(android.R.drawable.btn_default);
        // freeBatches ends up null after a drawable resource is set.
        assertNull(helper.freeBatches);
    }

    /**
     * Reads the first unread byte when a chunk is emitted, so a queue that held the caller's
     * reused buffer would show its latest letter instead of the one enqueued.
     */
    static final class Sink implements ChunkSink {
        final List<String> got = new ArrayList<>();
        ParsableByteArray last;

        public void onData(long time, ParsableByteArray data) {
            this.last = data;
            this.got.add(time + ":" + (char) data.bytes[data.position]);
        }
    }

    /**
     * Overwrites the buffer with one byte; sharing one buffer across calls shows that the queue
     * keeps its own copy.
     */
    static ParsableByteArray chunk(ParsableByteArray buffer, char value) {
        buffer.reset(1);
        buffer.bytes[0] = (byte) value;
        return buffer;
    }

    @Test
    public void chunkQueueEmitsOldestFirstWithinItsLimit() {
        Sink direct = new Sink();
        ViewBackgroundHelper passThrough = new ViewBackgroundHelper(direct);
        // A limit of 0 passes each chunk straight through, handing the sink the same buffer
        // object.
        passThrough.maxSize = 0;
        ParsableByteArray data = chunk(new ParsableByteArray(), 'a');
        passThrough.enqueue(7, data);
        assertSame(data, direct.last);

        Sink sink = new Sink();
        ViewBackgroundHelper queue = new ViewBackgroundHelper(sink);
        // The limit counts timestamps: b at 20 and a and c sharing 10 make two, so nothing is
        // emitted yet.
        queue.maxSize = 2;
        // One buffer, reused by the caller for every chunk.
        ParsableByteArray buffer = new ParsableByteArray();
        queue.enqueue(20, chunk(buffer, 'b'));
        queue.enqueue(10, chunk(buffer, 'a'));
        queue.enqueue(10, chunk(buffer, 'c'));
        assertTrue(sink.got.isEmpty());
        // A third timestamp, 30, pushes out the oldest batch, 10, in arrival order.
        queue.enqueue(30, chunk(buffer, 'd'));
        assertEquals(List.of("10:a", "10:c"), sink.got);
        // Older than the oldest batch of a full queue: out at once.
        queue.enqueue(5, chunk(buffer, 'e'));
        // trim(0) flushes everything left, oldest first.
        queue.trim(0);
        assertEquals(List.of("10:a", "10:c", "5:e", "20:b", "30:d"), sink.got);
        // A timestamp of Long.MIN_VALUE + 1 is rejected.
        assertThrows(IllegalArgumentException.class, () -> queue.enqueue(-9223372036854775807L, chunk(buffer, 'f')));
    }

    @Test
    public void deadKeysCombineWithTheNextKey() {
        DeadKeyState keys = new DeadKeyState();
        // The 0x80000000 bit marks a dead key: combine returns the accent itself and keeps it
        // pending for the next key.
        assertEquals(Character.valueOf('`'), keys.combine(0x80000000 | '`'));
        assertEquals(Character.valueOf('à'), keys.combine('a'));
        keys.combine(0x80000000 | '`');
        // A key with no combined form comes back unchanged, and the pending dead key is cleared to
        // 0.
        assertEquals(Character.valueOf('q'), keys.combine('q'));
        assertEquals(0, keys.pendingDeadKey);
    }

    @Test
    public void geoPointChecksItsRangeAndSurvivesAParcel() {
        // The first value must stay within ±90 and the second within ±180; the exact limits -90
        // and 180 are accepted.
        assertThrows(IllegalArgumentException.class, () -> new GeoPoint(90.5f, 0f));
        assertThrows(IllegalArgumentException.class, () -> new GeoPoint(0f, -180.5f));
        GeoPoint point = new GeoPoint(-90f, 180f);
        Parcel parcel = Parcel.obtain();
        point.writeToParcel(parcel, 0);
        // The position is rewound before reading, or createFromParcel would start after the
        // written data.
        parcel.setDataPosition(0);
        assertEquals(point, GeoPoint.CREATOR.createFromParcel(parcel));
        assertEquals(3, GeoPoint.CREATOR.newArray(3).length);
        parcel.recycle();
    }

    @Test
    public void timedBatchesOrderByTimestamp() {
        // TimedBatch compares by timestamp, so the priority queue polls 10, 20, 30 whatever order
        // they were added in.
        PriorityQueue<TimedBatch> queue = new PriorityQueue<>();
        for (long timestamp : new long[]{30, 10, 20}) {
            TimedBatch batch = new TimedBatch();
            batch.timestamp = timestamp;
            queue.add(batch);
        }
        long[] order = {queue.poll().timestamp, queue.poll().timestamp, queue.poll().timestamp};
        assertArrayEquals(new long[]{10, 20, 30}, order);
    }
}
