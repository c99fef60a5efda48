// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPFileBean {
    @JSONField(name = "FileType")
    private int fileType;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @JSONField(name = "FileSize")
    private int fileSize;

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    @JSONField(name = "FileName")
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @JSONField(name = "FileNumber")
    private int fileNumber;

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    @JSONField(name = "FilePurpose")
    private int filePurpose;

    public int getFilePurpose() {
        return filePurpose;
    }

    public void setFilePurpose(int filePurpose) {
        this.filePurpose = filePurpose;
    }

    @JSONField(name = "Action")
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @JSONField(name = "Channel")
    private int[] channel;

    public int[] getChannel() {
        return channel;
    }

    public void setChannel(int[] channel) {
        this.channel = channel;
    }

    @JSONField(name = "Parameter")
    private Parameter parameter = new Parameter();

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    public static class Parameter {
        @JSONField(name = "Channel")
        private int[] channel;

        public int[] getChannel() {
            return channel;
        }

        public void setChannel(int[] channel) {
            this.channel = channel;
        }

        @JSONField(name = "AudioFormat")
        private AudioFormat audioFormat = new AudioFormat();

        public AudioFormat getAudioFormat() {
            return audioFormat;
        }

        public void setAudioFormat(AudioFormat audioFormat) {
            this.audioFormat = audioFormat;
        }

        public static class AudioFormat {
            @JSONField(name = "BitRate")
            private int bitRate;

            public int getBitRate() {
                return bitRate;
            }

            public void setBitRate(int bitRate) {
                this.bitRate = bitRate;
            }

            @JSONField(name = "SampleBit")
            private int sampleBit;

            public int getSampleBit() {
                return sampleBit;
            }

            public void setSampleBit(int sampleBit) {
                this.sampleBit = sampleBit;
            }

            @JSONField(name = "SampleRate")
            private int sampleRate;

            public int getSampleRate() {
                return sampleRate;
            }

            public void setSampleRate(int sampleRate) {
                this.sampleRate = sampleRate;
            }
        }
    }
}
