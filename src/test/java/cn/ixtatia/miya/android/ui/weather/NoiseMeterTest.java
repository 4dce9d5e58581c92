/*
 * Drives the noise card from a tap, through the microphone permission, to live readings, and back
 * to idle on a second tap. A global audio source feeds fixed amplitudes and HomeCards finds the
 * card. The permission request the tap made is answered by hand. The test waits for the third
 * reading before it checks the maximum, average and level text.
 */
package cn.ixtatia.miya.android.ui.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.Wait;
import cn.ixtatia.miya.android.ui.MainActivity;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class NoiseMeterTest {

    /**
     * Reads the text of a child view, which must be a TextView or the cast throws.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void theNoiseCardMeasuresAfterTheMicrophoneIsGrantedAndStopsOnASecondTap() {
        // the microphone hears samples of amplitude 100, then 1000, then 10, then nothing more
        // until it is released: 10·log10 of the mean square gives 40, 60 and 20 dB
        AtomicInteger reads = new AtomicInteger();
        // The source is set on ShadowAudioRecord itself, and reads counts its calls so each call
        // gets the next amplitude. The counter is atomic, so increments stay consistent whichever
        // thread does the reading.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                int read = reads.getAndIncrement();
                // From the fourth call on, each read blocks for ten seconds, so no new value
                // changes the numbers while they are checked. An interrupt ends the sleep early
                // and sets the thread's interrupt flag again.
                if (read > 2) {
                    try {
                        Thread.sleep(10_000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                // Calls 0 and 1 give 100 and 1000. Every later call gives 10, including the calls
                // after the pause, so the shown values settle on the third.
                Arrays.fill(buffer, offset, offset + size, (short) (read == 0 ? 100 : read == 1 ? 1000 : 10));
                return size;
            }
        });
        MainActivity main = HomeCards.open();
        View card = HomeCards.card(main, WeatherAdapter.TYPE_VOICE);
        // The first tap only asks for the microphone, because the permission has not been granted
        // yet.
        card.performClick();

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));
        // The grant is recorded before the result is delivered, so a later permission check by the
        // activity succeeds too.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // the third reading: now 20 dB, maximum 60, integer average (40 + 60 + 20) / 3 = 40
        Wait.until(() -> text(card, R.id.tvPointInfo).equals("20dB"));
        assertEquals("60dB", text(card, R.id.tvNoiseMax));
        assertEquals("40dB", text(card, R.id.tvNoiseAverage));
        assertEquals("安静", text(card, R.id.tvNoiseLevel));

        // A second tap stops measuring and resets the display: the prompt text, a 0dB maximum and
        // the not-measured level.
        card.performClick();
        assertEquals("点击测噪音", text(card, R.id.tvPointInfo));
        assertEquals("0dB", text(card, R.id.tvNoiseMax));
        assertEquals("未检测", text(card, R.id.tvNoiseLevel));
    }
}
