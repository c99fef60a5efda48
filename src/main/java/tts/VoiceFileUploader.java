package tts;

public class VoiceFileUploader {
}
