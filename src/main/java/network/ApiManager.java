package network;

public class ApiManager {
}
