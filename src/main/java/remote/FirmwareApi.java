package remote;

public interface FirmwareApi {
}
