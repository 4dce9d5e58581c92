/*
 * Drives AudioRecorder through Robolectric's shadow AudioRecord and checks the decibel value it
 * logs under the tag AudioRecord when a read fills only part of the buffer.
 */
package cn.ixtatia.miya.util;

import static org.junit.Assert.assertEquals;

import cn.ixtatia.miya.Wait;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @Test
    public void aShortReadIsMeasuredOverTheSamplesItFilled() {
        // A full read of loud samples, then half reads of samples at 100, which is 40 dB.
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // The first call reports the whole requested size as filled, and every later call
                // reports half of it, e.g. 512 of 1024, leaving the rest of the buffer untouched.
                int filled = reads.getAndIncrement() == 0 ? size : size / 2;
                Arrays.fill(data, offset, offset + filled, (short) (filled == size ? 1000 : 100));
                return filled;
            }
        });
        AudioRecorder recorder = new AudioRecorder();
        recorder.startRecording();
        // The test polls until two entries exist, and entry 1 is expected to carry the level of
        // the first short read, measured over its 100-valued samples only.
        Wait.until(() -> ShadowLog.getLogsForTag("AudioRecord").size() >= 2);
        recorder.recording = false;

        assertEquals("分贝值:40.0", ShadowLog.getLogsForTag("AudioRecord").get(1).msg);
    }
}
