package talk;

/**
 * 音频数据监听接口
 */
public interface AudioDataListener {

    /**
     * 通知音频数据回调
     */
    void onAudioData(byte[] pcm, int size);
}
