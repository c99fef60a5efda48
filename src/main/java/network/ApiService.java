package network;

public interface ApiService {
}
