package upload;

public interface UploadListener {
}
