/*
 * Sends audio to a device as a file. The audio is either loaded from disk or processed by
 * VoiceFileUploader into slot 0, or recorded live by AudioRecorder into slot 1, and either slot
 * can be played back through AudioPlayer. startFileTransfer announces the file with OPFile JSON,
 * and each successful SDK reply in OnFunSDKResult then drives sendChunk to send the next 32 KiB
 * piece until the last one. bufferState holds 0 after reset, 1 while recording and 2 once data is
 * ready, mirrored to the view through showMessage. View updates from onElapsed, onFinished and
 * onProgress are posted to the main looper.
 */
package app.voice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.errors.ErrorManager;
import app.util.FileUtils2;
import app.view.DeviceStatusView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPFileBean;

import alarm.push.AudioPlayer;
import alarm.push.AudioRecorder;
import app.audio.VoiceFileUploader;

import java.io.FileInputStream;
import java.nio.ByteBuffer;

public class VoiceFileSender implements IFunSDKResult, AudioRecorder.AudioDataListener, AudioPlayer.BufferSenderListener {
    public int fileHandle;
    public DeviceStatusView view;
    public String devId;
    public int resultCode;
    public AudioRecorder timer;
    public int channel;
    public int fileNumber;
    public int bufferIndex;
    public int bufferState = 0;
    /**
     * Byte lengths of the two slots: index 0 is the file, 1 the recording.
     */
    public int[] bufferLengths;
    public ByteBuffer[] buffers;
    public AudioPlayer bufferSender;

    /**
     * Passed as the sample rate to the recorder, the player and the OPFile audio format.
     */
    public int blockSize = 8000;
    public int sampleBit = 16;
    public VoiceFileUploader voiceUploader;

    public VoiceFileSender(String devId, int channel, DeviceStatusView view) {
        this.view = view;
        this.devId = devId;
        this.channel = channel;
        timer = new AudioRecorder(this, 3);
        // Registers this object to receive FunSDK results for the transfer handle.
        fileHandle = FunSDK.GetId(fileHandle, this);
        buffers = new ByteBuffer[2];
        bufferLengths = new int[2];
    }

    @Override
    public void onElapsed(final int elapsed) {
        // The latest elapsed value is kept and returned by getResultCode.
        resultCode = elapsed;
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setMode(elapsed);
                }
            });
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // A non-negative reply starts the chunk loop from byte total 0; a negative one is
            // reported and the view is set not busy.
            case 5152:
                if (msg.arg1 >= 0) {
                    sendChunk(0);
                } else {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                    if (view != null)
                        view.setBusy(false);
                }
                break;
            case 5153:
                if (msg.arg1 >= 0) {
                    // sendChunk passes -1 as the sequence for the final chunk and a running byte
                    // total otherwise. A reply with seq -1 ends the loop and sets the view busy;
                    // any other seq becomes the total for the next chunk.
                    if (ex.seq != -1)
                        sendChunk(ex.seq);
                    else {
                        if (view != null)
                            view.setBusy(true);
                    }
                } else {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                    if (view != null)
                        view.setBusy(false);
                }
                break;
        }
        return 0;
    }

    @Override
    public void onFinished() {
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.refreshList();
                }
            });
        }
        // Cleared so that the next startSending creates a new player for the current buffer.
        bufferSender = null;
    }

    @Override
    public void onData(ByteBuffer buffer, int length) {
        // Recorded data is always stored in slot 1.
        storeBuffer(1, buffer, length);
    }

    @Override
    public void onProgress(final int progress) {
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.showError(progress);
                }
            });
        }
    }

    public final void storeBuffer(int bufferIndex, ByteBuffer buffer, int length) {
        buffers[bufferIndex] = buffer;
        bufferLengths[bufferIndex] = length;
        // Data in either slot marks the state as ready.
        this.bufferState = 2;

        if (view != null)
            view.showMessage(2);
    }

    public ByteBuffer getBuffer(int bufferIndex) {
        return buffers[bufferIndex];
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public int getBufferState() {
        return bufferState;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean hasBufferLength(int bufferIndex) {
        return (bufferLengths[bufferIndex] > 0);
    }

    public boolean isSending(int bufferIndex) {
        // The index is ignored; this only reports whether any playback is running.
        return bufferSender != null && bufferSender.isPlaying();
    }

    public boolean isRunning() {
        return timer.isRecording();
    }

    public void startSending(int bufferIndex) {
        ByteBuffer buffer = buffers[bufferIndex];
        int length = bufferLengths[bufferIndex];
        if (buffer != null) {
            if (bufferSender == null) {
                bufferSender = new AudioPlayer(buffer, length, this);
            }
            bufferSender.setSampleRate(blockSize);
            bufferSender.start();
        }
    }

    public void reset() {
        if (timer != null) {
            timer.stopRecording();
        }
        if (bufferSender != null)
            bufferSender.stop3();
        // Only the recording slot is cleared; a loaded file in slot 0 stays.
        if (buffers[1] != null) {
            buffers[1].clear();
            buffers[1] = null;
        }
        bufferState = 0;
        if (view != null)
            view.showMessage(0);
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void loadFile(String filePath) {
        long fileSize = FileUtils2.getFileSizeByPath(filePath);
        // Files must be non-empty and at most 84 KiB (86016 bytes); otherwise a toast shows and
        // nothing is stored.
        if (fileSize <= 0) {
            Toast.makeText(view.getContext(), FunSDK.TS("TR_Invalid_File"), Toast.LENGTH_LONG).show();
            return;
        } else if (fileSize > 84 * 1024) {
            Toast.makeText(view.getContext(), FunSDK.TS("TR_File_Size_Exceed_Max_Size"), Toast.LENGTH_LONG).show();
            return;
        }

        ByteBuffer byteBuffer = null;
        byte[] chunk;
        chunk = new byte[320];
        int length = 0;
        try {
            FileInputStream stream = new FileInputStream(filePath);
            // The file is read in 320-byte pieces into a 1 MiB buffer, and length counts the bytes
            // actually read.
            byteBuffer = ByteBuffer.allocate(1024 * 1024);
            int chunkSize = 0;
            while ((chunkSize = stream.read(chunk)) > 0) {
                length += chunkSize;
                byteBuffer.put(chunk);
            }
            System.out.println("Length:" + length);
            stream.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        if (byteBuffer != null) {
            // Flipped so the data reads from position 0 up to what was written.
            byteBuffer.flip();
            storeBuffer(0, byteBuffer, length);
        }
    }

    public void release() {
        if (bufferSender != null)
            bufferSender.stop3();
        if (timer != null)
            timer.stopRecording();
    }

    public void setSampleBit(int sampBit) {
        this.sampleBit = sampBit;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
        this.timer.setSampleRate(blockSize);
    }

    /**
     * sum is the byte total sent so far. Each call takes up to 32768 bytes from the active slot's
     * current position and flags the last piece once the total reaches the slot length. Example
     * for 70000 bytes: pieces of 32768, 32768 and 4464 give totals 32768, 65536 and 70000, and the
     * last is sent as finished with sequence -1.
     */
    public final void sendChunk(int sum) {
        // Locked on buffers so startFileTransfer cannot change the slot index or position in the
        // middle of a chunk.
        synchronized (buffers) {
            ByteBuffer buffer = buffers[bufferIndex];
            int len = bufferLengths[bufferIndex];

            int chunkSize = 32768;
            if (buffer.position() + chunkSize > len)
                chunkSize = len - buffer.position();
            byte[] data = new byte[chunkSize];
            buffer.get(data, 0, data.length);

            int count = sum + data.length;

            int isFinished = count >= len ? 1 : 0;
            FunSDK.DevFileDataTransfer(fileHandle, devId, data, isFinished, 60 * 1000, isFinished != 0 ? -1 : count);
        }
    }

    public void prepare() {
        reset();
        // State becomes 1 only if recording actually started.
        if (timer.startRecording2()) {
            bufferState = 1;

            if (view != null)
                view.showMessage(1);
        }
    }

    public void abort(int bufferIndex) {
        if (bufferSender != null) {
            bufferSender.stop3();
        }
    }

    public void resume() {
        // Stops recording and marks the data as ready.
        timer.stopRecording();
        bufferState = 2;
        if (view != null) {
            view.showMessage(2);
        }
    }

    public void sendFile(String filePath, VoiceFileUploader.UploadOptions options) {
        if (voiceUploader == null) {
            // The callback is created once and reused by later sendFile calls.
            voiceUploader = new VoiceFileUploader(new VoiceFileUploader.UploadCallback() {
                @Override
                public void onVoiceData(int errorId, byte[] voiceData, int length) {
                    if (errorId < 0)
                        view.setStatus(false, errorId);
                    else {
                        // -1 reports empty data and -2 reports data above 84 KiB, the same limit
                        // loadFile uses.
                        if (length <= 0)
                            view.setStatus(false, -1);
                        else if (length > 84 * 1024)
                            view.setStatus(false, -2);
                        else {
                            // pad the data up to a multiple of 32 bytes
                            int desiredLength;
                            // Example: 1000 bytes gives (31 + 1) * 32 = 1024, so 24 zero bytes are
                            // appended.
                            if (length % 32 != 0)
                                desiredLength = (length / 32 + 1) * 32;
                            else
                                desiredLength = length;
                            ByteBuffer byteBuffer = ByteBuffer.allocate(desiredLength);
                            byteBuffer.put(voiceData);
                            if (desiredLength != length)
                                byteBuffer.put(new byte[desiredLength - length]);
                            byteBuffer.flip();
                            VoiceFileSender.this.storeBuffer(0, byteBuffer, desiredLength);
                            view.setStatus(true, 0);
                        }
                    }
                }
            });
        }
        voiceUploader.process(filePath, options, blockSize);
    }

    /**
     * @param bufferIndex Buffer索引，0为 file，1为语音录制的文件
     */
    public void startFileTransfer(int bufferIndex) {
        synchronized (buffers) {
            // Remembered so sendChunk reads from the same slot; the rewind restarts that slot at
            // byte 0 so it can be sent again.
            this.bufferIndex = bufferIndex;
            if (buffers[bufferIndex] != null)
                buffers[bufferIndex].rewind();
            int length = bufferLengths[bufferIndex];

            OPFileBean fileBean = new OPFileBean();
            fileBean.setFileType(1);
            // The declared size is half the byte length; for example, 16000 bytes are announced as
            // 8000.
            fileBean.setFileSize(length / 2);
            fileBean.setFileName("customAlarmVoice.pcm");
            fileBean.setFileNumber(this.fileNumber);

            OPFileBean.Parameter.AudioFormat format = fileBean.getParameter().getAudioFormat();
            //添加音频参数
            format.setBitRate(320);
            format.setSampleBit(this.sampleBit);
            format.setSampleRate(blockSize);

            // With channel -1, no purpose, action or channel fields are set.
            if (channel != -1) {
                fileBean.setFilePurpose(0);
                fileBean.setAction("Send");
                fileBean.setChannel(new int[]{channel});
                fileBean.getParameter().setChannel(new int[]{channel});
            }
            JSONObject object = new JSONObject();
            object.put("OPFile", fileBean);
            // Replies arrive in OnFunSDKResult, which starts sending the chunks.
            FunSDK.DevStartFileTransfer(fileHandle, devId, JSON.toJSONString(object), 5000, 0);
        }
    }
}
