package cn.ixtatia.miya.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records from the mic at 8000 Hz, 16-bit PCM, and only logs a volume value for each read.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecord";
    // 音频采样率
    static final int SAMPLE_RATE = 8000;

    // 缓冲区大小
    static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);


    // 音频录制
    AudioRecord recorder;
    // 录制状态
    boolean recording;

    Object lock = new Object();


    public void startRecording() {
        // A second call while recording is on returns without starting another thread.
        if (recording) {
            Log.e(TAG, "还在录着呢");
            return;
        }

        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);

        // Without the microphone permission the recorder is not initialized, and starting it
        // would throw on the recording thread.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("sound", "mAudioRecord初始化失败");
            return;
        }
        recording = true;


        // The loop runs until recording becomes false. The thread then stops, releases the
        // recorder and sets it to null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                recorder.startRecording();
                short[] buffer = new short[BUFFER_SIZE];
                while (recording) {
                    // readSize是实际读取的数据长度
                    int readSize = recorder.read(buffer, 0, BUFFER_SIZE);
                    long squareSum = 0;
                    // 将 buffer 内容取出，进行平方和运算
                    // Only the readSize samples this read filled count; an error code (below 0) counts none.
                    for (int i = 0; i < readSize; i++) {
                        squareSum += buffer[i] * buffer[i];
                    }
                    // 平方和除以数据总长度，得到音量大小。
                    double mean = squareSum / (double) readSize;
                    // Mean square over readSize, in decibels. Samples that are all 100 give 10000, which
                    // is 40 dB.
                    double volume = 10 * Math.log10(mean);
                    Log.d(TAG, "分贝值:" + volume);

                    synchronized (lock) {
                        try {
                            // Waits up to 100 ms between reads. A notify on lock ends the wait
                            // early.
                            lock.wait(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        }).start();
    }
}
